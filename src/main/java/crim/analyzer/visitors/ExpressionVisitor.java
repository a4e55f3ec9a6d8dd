/*
 * Walks an expression parse tree top-down until some rule yields a node: single-child rules,
 * parentheses and casts pass through to one child, while a two-child unary rule, a call, an array
 * access or a three-child operator rule ends the walk with a node. When the walk ends on a token
 * instead, the result is null and that token is kept in leaf for the caller to read.
 */
package crim.analyzer.visitors;

import crim.analyzer.node.FunctionCallNode;
import crim.analyzer.node.InterpretableNode;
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
import crim.analyzer.parser.CBaseVisitor;
import crim.analyzer.parser.CParser;

import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Turns an expression tree into the node that computes it. Parentheses and casts are passed
 * through; an identifier or a constant gives no node (null) and is kept as the leaf.
 */
public class ExpressionVisitor extends CBaseVisitor<InterpretableNode> {

	/**
	 * Last terminal visited, kept across calls until another terminal replaces it.
	 */
	private TerminalNode leaf;

	public TerminalNode getLeaf() {
		return leaf;
	}

	@Override
	public InterpretableNode visitTerminal(TerminalNode node) {
		leaf = node;
		return null;
	}

	/**
	 * A leaf has one child, so index 1 / 2 = 0; a parenthesised expression has three, so index 3 /
	 * 2 = 1 is the inner expression.
	 */
	@Override
	public InterpretableNode visitPrimaryExpression(CParser.PrimaryExpressionContext ctx) {
		// '(' expression ')' gives its expression, a leaf its token.
		return ctx.getChild(ctx.getChildCount() / 2).accept(this);
	}

	@Override
	public InterpretableNode visitCastExpression(CParser.CastExpressionContext ctx) {
		// The operand is the last child: in (int) x it follows the type and parentheses, and a
		// cast rule with one child just passes it on.
		return ctx.getChild(ctx.getChildCount() - 1).accept(this);
	}

	@Override
	public InterpretableNode visitUnaryExpression(CParser.UnaryExpressionContext ctx) {
		// Two children are an operator and its operand, as in -x; otherwise child 0 is followed.
		return ctx.getChildCount() == 2 ? new UnaryNode(ctx) : ctx.getChild(0).accept(this);
	}

	@Override
	public InterpretableNode visitFunctionCallExpr(CParser.FunctionCallExprContext ctx) {
		return new FunctionCallNode(ctx, true);
	}

	@Override
	public InterpretableNode visitArrayCallExpr(CParser.ArrayCallExprContext ctx) {
		return new ArrayCallNode(ctx);
	}

	/**
	 * A rule of one child passes it through; one of three is a binary operator, known by its text.
	 */
	@Override
	public InterpretableNode visitChildren(RuleNode node) {
		if(node.getChildCount() == 1) {
			return node.getChild(0).accept(this);
		}
		// Child 1 is the operator of a binary rule: a + b has children a, + and b.
		switch(node.getChild(1).getText()) {
		case "+":
			return new AdditionNode(node);
		case "-":
			return new SubstractionNode(node);
		case "*":
			return new MultiplicationNode(node);
		case "/":
			return new DivisionNode(node);
		case "%":
			return new ModuloNode(node);
		case "==":
			return new BoolEqualNode(node);
		case "!=":
			return new BoolNotEqualNode(node);
		case ">":
			return new BoolGreaterNode(node);
		case ">=":
			return new BoolGreaterOrEqualNode(node);
		case "<":
			return new BoolLessNode(node);
		case "<=":
			return new BoolLessOrEqualNode(node);
		case "&&":
			return new BoolAndNode(node);
		case "||":
			return new BoolOrNode(node);
		default:
			// An unhandled operator also yields null, like a leaf; only the message on standard
			// error tells them apart.
			System.err.println("Expression not handled : " + node.getText());
			return null;
		}
	}
}
