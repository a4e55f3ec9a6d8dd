package crim.analyzer.node;

import crim.analyzer.parser.CParser;
import crim.analyzer.visitors.InterpreterVisitor;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Stays on the stack while its cases are tried one a visit; once a case is taken, the next visit
 * ends the switch.
 */
public class SwitchNode extends InterpreterNode {

	private int currCase = 0;

	private boolean conditionVerified = false;

	public SwitchNode(ParseTree ctx) {
		super(ctx);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public List<CParser.CaseStatementContext> getCaseNodes() {
		return ((CParser.SwitchContext) getNode()).caseStatement();
	}

	public CParser.DefaultStatementContext getDefaultNode() {
		return ((CParser.SwitchContext) getNode()).defaultStatement();
	}

	/**
	 * The case to try now; the next call gives the one after.
	 */
	public int nextCase() {
		return currCase++;
	}

	public boolean hasCaseLeft() {
		return currCase < getCaseNodes().size();
	}

	public void setConditionVerified() {
		conditionVerified = true;
	}

	public boolean isConditionVerified() {
		return conditionVerified;
	}

	@Override
	public String toType() {
		return "Switch";
	}
}
