package crim.analyzer;

/**
 * The values of one array, or (size -1) an array parameter, which stands for the caller's array of
 * that name.
 */
public class CycleArray {

	private String name;
	private ExpressionValue[] values;

	public CycleArray(String name, int size) {
		this.name = name;
		this.values = size < 0 ? null : new ExpressionValue[size];
	}

	public String getName() {
		return name;
	}

	public boolean isReference() {
		return values == null;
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
		CycleArray copy = new CycleArray(name, isReference() ? -1 : values.length);
		for(int i = 0; !isReference() && i < values.length; i++) {
			copy.values[i] = values[i] == null ? null : values[i].clone();
		}
		return copy;
	}
}
