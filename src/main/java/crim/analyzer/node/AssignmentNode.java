/*
 * Interpreter node for an assignment expression that stores up to two evaluated values as the
 * visitor supplies them. The first value is returned as the assigned value and the second, when
 * present, as the array index. The two-value case is what the symbolic interpreters treat as an
 * indexed array write.
 */
package crim.analyzer.node;

import crim.analyzer.ExpressionValue;
import crim.analyzer.parser.CParser;
import crim.analyzer.visitors.InterpreterVisitor;

public class AssignmentNode extends InterpreterNode {
	
	ExpressionValue[] dataToAdd = new ExpressionValue[2];
	
	public AssignmentNode(CParser.AssignmentExpressionContext ctx) {
		super(ctx);
	}
	
	private AssignmentNode(CParser.AssignmentExpressionContext ctx, ExpressionValue[] dataToAdd, int dataCounter) {
		super(ctx,dataCounter);
		this.dataToAdd = dataToAdd;
	}

	
	public void accept(InterpreterVisitor visiter){
		visiter.visit(this);
	}
	
	public void addData(ExpressionValue ev){
		// The slot comes from the inherited counter, so a third call overruns the two-slot array
		// and throws ArrayIndexOutOfBoundsException.
		dataToAdd[dataCounter++] = ev;
	}

	public ExpressionValue getData(){
		return dataToAdd[0];
	}

	public ExpressionValue getIndexExpressionValue() {
		return dataToAdd[1];
	}

	public int getIndex(){
		if(dataToAdd[1].isInteger()){
			return dataToAdd[1].getNumberValue().intValue();
		}else{
			System.err.println("Index is not an Integer in assigment");
			// A non-integer index is logged and callers receive 0 instead of an exception.
			return 0;
		}
	}

	public AssignmentNode clone(){
		if(this.dataToAdd != null){
			// Array clone is shallow, so the copy can record its own values while sharing the
			// existing ExpressionValue objects.
			return new AssignmentNode((CParser.AssignmentExpressionContext)this.getNode(), this.dataToAdd.clone(), this.getDataCount());
		}
		else{
			return new AssignmentNode((CParser.AssignmentExpressionContext)this.getNode(), null, this.getDataCount());
		}
	}

	@Override
	public String toType() {
		return "Assignment";
	}

}
