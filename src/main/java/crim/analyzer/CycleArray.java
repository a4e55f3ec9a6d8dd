package crim.analyzer;

/**
 * The values of one array. An entry of a local frame whose name differs from its key is an array
 * parameter: it stands for the caller's array of that name.
 */
public class CycleArray {

	private String name;
	private ExpressionValue[] values;

	public CycleArray(String name, int size) {
		this.name = name;
		this.values = new ExpressionValue[size];
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return values.length;
	}

	public void setValues(ExpressionValue[] values) {
		this.values = values;
	}

	public ExpressionValue getValue(int index) {
		return values[index];
	}

	public void setValue(int index, ExpressionValue value) {
		values[index] = value;
	}

	public CycleArray clone() {
		CycleArray copy = new CycleArray(name, values.length);
		for(int i = 0; i < values.length; i++) {
			copy.values[i] = values[i] == null ? null : values[i].clone();
		}
		return copy;
	}
}
