/*
 * A code lock, run one cycle at a time. Each cycle the keypad gives a key and the two dials of
 * pad; the lock opens (state 3) after 7, then 3 with the dials adding up to 10, then either the
 * dials 4 apart or the key 9.
 */
#define OPEN 3

int state = 0;
int tries = 0;
int history[3] = {0, 0, 0};

int key;
int pad[2];

/* Remembers the last three keys. */
void record(int digit)
{
	history[tries % 3] = digit;
	tries = tries + 1;
}

void cycle(void)
{
	int i;
	int sum = 0;
	for (i = 0; i < 2; i++) {
		sum += pad[i];
	}
	record(key);
	switch (state) {
	case 0:
		if (key == 7)
			state = 1;
		break;
	case 1:
		if (key == 3 && sum == 10)
			state = 2;
		else
			state = 0;
		break;
	case 2:
		if (pad[0] - pad[1] == 4)
			state = OPEN;
		else if (key == 9)
			state = OPEN;
		else
			state = 0;
		break;
	default:
		break;
	}
}
