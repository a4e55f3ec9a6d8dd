package crim.analyzer.visitors;

import crim.analyzer.node.AssignmentNode;
import crim.analyzer.node.BreakNode;
import crim.analyzer.node.ContinueNode;
import crim.analyzer.node.DeclarationArrayNode;
import crim.analyzer.node.DeclarationVariableNode;
import crim.analyzer.node.DoNode;
import crim.analyzer.node.ForNode;
import crim.analyzer.node.FunctionCallNode;
import crim.analyzer.node.IfNode;
import crim.analyzer.node.InterpretableNode;
import crim.analyzer.node.PostMinusMinusNode;
import crim.analyzer.node.PostPlusPlusNode;
import crim.analyzer.node.ReturnNode;
import crim.analyzer.node.SwitchNode;
import crim.analyzer.node.WhileNode;
import crim.analyzer.parser.CBaseVisitor;
import crim.analyzer.parser.CParser;

import java.util.LinkedList;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Turns a parse tree into a flat list of InterpretableNode objects, one per recognised statement
 * or expression, in the order the walk reaches them. Each handler appends one node built from its
 * context and returns without visiting children, so a loop, branch or switch becomes a single
 * entry, and what it contains is left to that node. Compound statements are passed through.
 * Declarations are first read by a helper visitor to get their type, name and, for arrays, size.
 */
public class InstructionVisitor extends CBaseVisitor<Void> {

	/**
	 * Shared by all handlers during one walk and emptied at the start of the next.
	 */
	private LinkedList<InterpretableNode> highLevelEntries = new LinkedList<>();
	
	public LinkedList<InterpretableNode> getParseTreeList(ParseTree node)
	{
		highLevelEntries.clear();
		node.accept(this);
		// A copy is returned, so clearing the list on a later call does not change a list already
		// handed out.
		return new LinkedList<InterpretableNode>(highLevelEntries);
	}
	
	@Override
	public Void visitFor(CParser.ForContext ctx) {
		this.highLevelEntries.add(new ForNode(ctx));
		return null;
	}
	
	public Void visitBreak(CParser.BreakContext ctx) {
		this.highLevelEntries.add(new BreakNode(ctx));
		return null;
	}
	
	public Void visitSwitch(CParser.SwitchContext ctx) {
		this.highLevelEntries.add(new SwitchNode(ctx));
		return null;
	}
	
	public Void visitDo(CParser.DoContext ctx)
	{
		this.highLevelEntries.add(new DoNode(ctx));
		return null;
	}
	
	public Void visitAssignmentExpr(CParser.AssignmentExprContext ctx) {
		this.highLevelEntries.add(new AssignmentNode(ctx));
		return null;
	}
	
	@Override
	public Void visitWhile(CParser.WhileContext ctx) {
		this.highLevelEntries.add(new WhileNode(ctx));
		return null;
	}
	
	@Override
	public Void visitIf(CParser.IfContext ctx) {
		this.highLevelEntries.add(new IfNode(ctx));
		return null;
	}
	
	@Override
	public Void visitContinue(CParser.ContinueContext ctx) {
		this.highLevelEntries.add(new ContinueNode(ctx));
		return null;
	}
	
	public Void visitReturn(CParser.ReturnContext ctx) {
		this.highLevelEntries.add(new ReturnNode(ctx));
		return null;
	}

	@Override 
	public Void visitCompoundStatement(CParser.CompoundStatementContext ctx)
	{
		// Only the second child is visited; the first and any later children add nothing.
		return ctx.getChild(1).accept(this);
	}
	
	@Override 
	public Void visitFunctionCallExpr(CParser.FunctionCallExprContext ctx)
	{
		this.highLevelEntries.add(new FunctionCallNode(ctx, false));
		return null;
	}
	
	@Override
	public Void visitDeclarationExpr(CParser.DeclarationExprContext ctx) {
		
		// The child count picks the kind. Two children are read as a plain variable declaration
		// and three as an array declaration with a size; any other count adds no node.
		if(ctx.getChildCount() == 2) {
			VariableDeclarationVisitor varVisitor = new VariableDeclarationVisitor();
			ctx.accept(varVisitor);
			DeclarationVariableNode dvn = new DeclarationVariableNode(ctx, varVisitor.getType(), varVisitor.getVarName());
			this.highLevelEntries.add(dvn);
		}else if(ctx.getChildCount() == 3){
			ArrayDeclarationVisitor arrayVisitor = new ArrayDeclarationVisitor();
			ctx.accept(arrayVisitor);
			DeclarationArrayNode dan = new DeclarationArrayNode(ctx, arrayVisitor.getType(), arrayVisitor.getArrayName(), arrayVisitor.getSize());
			this.highLevelEntries.add(dan);
		}
		 
		return null;
	}
	
	public Void visitPostPlusPlusExpr(CParser.PostPlusPlusExprContext ctx) {
		this.highLevelEntries.add(new PostPlusPlusNode(ctx));
		return null;
	}
	
	public Void visitPostMinusMinusExpr(CParser.PostMinusMinusExprContext ctx)
	{
		this.highLevelEntries.add(new PostMinusMinusNode(ctx));
		return null;
		
	}
}
