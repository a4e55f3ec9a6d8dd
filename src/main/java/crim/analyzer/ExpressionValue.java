package crim.analyzer;

import java.io.Serializable;

/**
 * A value met during execution: a concrete number or a symbolic expression tree.
 */
public class ExpressionValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private Number numberValue;
	private TreeNode symbolicValue;

	public ExpressionValue(Number numberValue) {
		this.numberValue = numberValue;
	}

	public ExpressionValue(TreeNode symbolicValue) {
		this.symbolicValue = symbolicValue;
	}

	public boolean isConcrete() {
		return numberValue != null;
	}

	public boolean isSymbolic() {
		return symbolicValue != null;
	}

	public boolean isInteger() {
		return isConcrete() && !(numberValue instanceof Float || numberValue instanceof Double);
	}

	public Number getNumberValue() {
		return numberValue;
	}

	public TreeNode getSymbolicValue() {
		return symbolicValue;
	}

	public Type getType() {
		if(isConcrete()) {
			return isInteger() ? Type.INT : Type.FLOAT;
		}
		return symbolicValue.getType();
	}

	/**
	 * Numbers and trees are never changed once built, so the copy shares them.
	 */
	public ExpressionValue clone() {
		return isConcrete() ? new ExpressionValue(numberValue) : new ExpressionValue(symbolicValue);
	}

	@Override
	public String toString() {
		return isConcrete() ? numberValue.toString() : symbolicValue.toString();
	}
}
