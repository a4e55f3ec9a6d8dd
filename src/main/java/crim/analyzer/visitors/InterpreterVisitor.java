/*
 * Declares one visit overload for each kind of node an interpreter walks: statements,
 * declarations, control flow, calls and returns, and expressions for arithmetic, comparisons,
 * logical and/or, and array access. Java picks an overload from the argument's static type at
 * compile time, so a caller must hold the node as its own class for the matching method to run.
 * Every method returns void, so an implementation that evaluates expressions has to keep the
 * results in its own state.
 */
package crim.analyzer.visitors;

import crim.analyzer.node.AssignmentNode;
import crim.analyzer.node.BreakNode;
import crim.analyzer.node.ContinueNode;
import crim.analyzer.node.DeclarationArrayNode;
import crim.analyzer.node.DeclarationVariableNode;
import crim.analyzer.node.DoNode;
import crim.analyzer.node.ExitFunctionNode;
import crim.analyzer.node.ForNode;
import crim.analyzer.node.FunctionCallNode;
import crim.analyzer.node.IfNode;
import crim.analyzer.node.PostMinusMinusNode;
import crim.analyzer.node.PostPlusPlusNode;
import crim.analyzer.node.ReturnNode;
import crim.analyzer.node.SwitchNode;
import crim.analyzer.node.WhileNode;
import crim.analyzer.node.expression.AdditionNode;
import crim.analyzer.node.expression.ArrayCallNode;
import crim.analyzer.node.expression.BoolAndNode;
import crim.analyzer.node.expression.BoolEqualNode;
import crim.analyzer.node.expression.BoolGreaterNode;
import crim.analyzer.node.expression.BoolGreaterOrEqualNode;
import crim.analyzer.node.expression.BoolLessNode;
import crim.analyzer.node.expression.BoolLessOrEqualNode;
import crim.analyzer.node.expression.BoolNotEqualNode;
import crim.analyzer.node.expression.BoolOrNode;
import crim.analyzer.node.expression.DivisionNode;
import crim.analyzer.node.expression.ModuloNode;
import crim.analyzer.node.expression.MultiplicationNode;
import crim.analyzer.node.expression.SubstractionNode;
import crim.analyzer.node.expression.UnaryNode;

public interface InterpreterVisitor{

	
	void visit (AssignmentNode node);
	
	void visit (DeclarationVariableNode node);
	
	void visit (AdditionNode node);
	
	void visit (SubstractionNode node);
	
	void visit (MultiplicationNode node);
	
	void visit (DivisionNode node);
	
	void visit (ModuloNode node);
	
	void visit (UnaryNode node);
	
	void visit (BoolEqualNode node);
	
	void visit (BoolGreaterOrEqualNode node);
	
	void visit (BoolGreaterNode node);
	
	void visit (BoolLessNode node);
	
	void visit (BoolLessOrEqualNode node);
	
	void visit (BoolNotEqualNode node);
	
	void visit (IfNode node);
	
	void visit (WhileNode node);
	
	void visit (DoNode node);
	
	void visit (ForNode node);
	
	void visit(BreakNode node);
	
	void visit(SwitchNode node);
	
	void visit (ContinueNode node);
	
	void visit (FunctionCallNode node);
	
	/**
	 * InstructionVisitor never creates this node, nor any of the expression nodes declared here.
	 */
	void visit (ExitFunctionNode node);
	
	void visit (ReturnNode node);

	void visit (BoolOrNode node);

	void visit (BoolAndNode node);
	
	void visit (DeclarationArrayNode node);
	
	void visit (ArrayCallNode node);

	void visit(PostPlusPlusNode node);
	
	void visit(PostMinusMinusNode node);
}
