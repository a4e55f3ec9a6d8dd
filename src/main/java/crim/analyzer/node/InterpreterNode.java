package crim.analyzer.node;

import crim.analyzer.ExpressionValue;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Holds what every node shares: its parse tree, the values handed to it so far and their count.
 * getDataCount() tells the interpreter how far the node is.
 */
public abstract class InterpreterNode implements InterpretableNode, Cloneable {

	private ParseTree node;

	protected int dataCounter = 0;

	protected List<ExpressionValue> data = new ArrayList<ExpressionValue>();

	private boolean entered = false;

	public InterpreterNode(ParseTree ctx) {
		this.node = ctx;
	}

	public InterpreterNode(ParseTree ctx, int dataCounter) {
		this.node = ctx;
		this.dataCounter = dataCounter;
	}

	public void addData(ExpressionValue ev) {
		data.add(ev);
		dataCounter++;
	}

	public ExpressionValue getData(int index) {
		return data.get(index);
	}

	public int getDataCount() {
		return dataCounter;
	}

	public ParseTree getNode() {
		return node;
	}

	public ParseTree getChild(int index) {
		return node.getChild(index);
	}

	public int getChildCount() {
		return node.getChildCount();
	}

	/**
	 * Forgets the values, so a loop evaluates its condition again; the loop is then entered.
	 */
	public void clearCondition() {
		data.clear();
		dataCounter = 0;
		entered = true;
	}

	/**
	 * True once a loop has been pushed back under its body.
	 */
	public boolean isEntered() {
		return entered;
	}

	/**
	 * A copy with its own values, so a fork never writes into this node; flags of the subclasses
	 * are copied with it.
	 */
	@Override
	public InterpretableNode clone() {
		try {
			InterpreterNode copy = (InterpreterNode) super.clone();
			copy.data = new ArrayList<ExpressionValue>(data);
			return copy;
		} catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return toType() + " " + node.getText();
	}
}
