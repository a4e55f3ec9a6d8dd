/*
 * Symbolic interpreter that forks whenever a decision depends on a symbolic value: if, while, do,
 * for and switch conditions, and array reads or writes at a symbolic index. Each fork is a deep
 * clone added to branches with its own constraint appended to the path condition. The current
 * interpreter continues with the complementary case, which is the true condition or index 0.
 * computeInterpreterList rewraps every fork as this class so forks keep forking, and endExecution
 * keeps a finished interpreter only when all of its recorded path parts have a solution.
 */
package crim.analyzer.symbolic;

import crim.analyzer.ExpressionValue;
import crim.analyzer.TreeNode;
import crim.analyzer.cycle.chunkPreComp.PathPart;
import crim.analyzer.cycle.chunkPreComp.SymboExecPart;
import crim.analyzer.node.AssignmentNode;
import crim.analyzer.node.DoNode;
import crim.analyzer.node.ForNode;
import crim.analyzer.node.IfNode;
import crim.analyzer.node.InterpretableNode;
import crim.analyzer.node.SwitchNode;
import crim.analyzer.node.WhileNode;
import crim.analyzer.node.expression.ArrayCallNode;
import crim.analyzer.visitors.InstructionVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CycleSymbolicInterpreterAggressive extends SymbolicInterpreter {
		
	/**
	 * Builds a new interpreter from another one's full state, including its path parts, callable
	 * functions and accumulation list, by passing them to the superclass constructor.
	 */
	public CycleSymbolicInterpreterAggressive(SymbolicInterpreter inter){
		super(inter.getNodes(), inter.getGlobalVariables(),
				inter.getAssignedVariables(), inter.getLocalVariables(),
				inter.getGlobalArrays(), inter.getLocalArrays(),
				inter.getSymbolicVarCounters(), inter.getFunctionMap(),
				inter.getHistory(),	inter.getPathCondition(), inter.getSymSim(),
				inter.getDispatch(), inter.getCurrentStep(), inter.getId(),
				inter.getMaxStep(),	inter.getSortKeyStrategy(), inter.getSortKey(),
				inter.pathParts, inter.callableFunctions, inter.accumulationList);
	}
	
	@Override
	public void visit(AssignmentNode ctx) {
		// Only an indexed write carries two values (assigned value and index); any other count
		// takes the ordinary path.
		if (ctx.getDataCount()!=2){
			super.visit(ctx);
			return;
		}

		// Array name is the left-hand text before the first '['; for example, buf[k] += x gives
		// buf.
		String arrayName = ctx.getChild(0).getText().substring(0, ctx.getChild(0).getText().indexOf("["));
		ExpressionValue writeAccess = ctx.getIndexExpressionValue();
		ExpressionValue transformedValue = ctx.getData();
		// A concrete index needs no forking.
		if (!writeAccess.isSymbolic()){
			super.visit(ctx);
			return;
		}

		int arraySize = getArray(arrayName).getSize();
		// Index 0 is left for this interpreter; for example, size 4 produces clones constrained to
		// index 1, 2 and 3.
		for (int i = 1; i < arraySize; i++){
			SymbolicInterpreter symbolicAccess =  this.deepClone();

			TreeNode arrayIndexConstraint = new TreeNode("=");
			arrayIndexConstraint.addChild(new TreeNode(writeAccess));
			arrayIndexConstraint.addChild(new TreeNode(i));
			symbolicAccess.getPathCondition().append(arrayIndexConstraint);

			//Check if the entrance is a symbolic variable and if so point it to proper field
			if (writeAccess.getSymbolicValue().getSymbolicVariable() != null){
				String varName = ctx.getChild(0).getText();
				// The text between the first '[' and the last ']' is the index; nested brackets or
				// member access skip the rebinding.
				varName = varName.substring(varName.indexOf("[") + 1, varName.lastIndexOf("]"));
				if (!varName.contains("[") && !varName.contains(".")){

					// Drops a leading cast, so (int)k becomes k, which is then bound to the
					// concrete index in this fork.
					varName = varName.substring(varName.lastIndexOf(")") + 1);

					symbolicAccess.setVariableValue(varName, new ExpressionValue(i));
				}
			}
			ExpressionValue branchValue = transformedValue;
			// A compound operator applies its first character to the old element; for example, +=
			// combines old and new with "+".
			if (! "=".equalsIgnoreCase(ctx.getChild(1).getText())){
				branchValue = this.assignmentOperator(symbolicAccess.getArrayValue(arrayName, i), transformedValue, ctx.getChild(1).getText().substring(0,1));
			}
			symbolicAccess.setArrayValue(arrayName, i, branchValue);
			//In case the arrays are global we need to change its value in the history map
			if (symbolicAccess.getGlobalArrays().containsKey(arrayName)){
				symbolicAccess.getAssignedVariables().put(arrayName + "-index-" + i, branchValue);
			}
			branches.add(symbolicAccess);
		}
		// ARRAY INDEX == 0
		TreeNode arrayIndexConstraint = new TreeNode("=");
		arrayIndexConstraint.addChild(new TreeNode(writeAccess));
		arrayIndexConstraint.addChild(new TreeNode(0));
		this.getPathCondition().append(arrayIndexConstraint);

		if (writeAccess.getSymbolicValue().getSymbolicVariable() != null){
			String varName = ctx.getChild(0).getText();
			varName = varName.substring(varName.indexOf("[") + 1, varName.lastIndexOf("]"));
			if (!varName.contains("[") && !varName.contains(".")){

				varName = varName.substring(varName.lastIndexOf(")") + 1);
				this.setVariableValue(varName, new ExpressionValue(0));
			}
		}

		if (! "=".equalsIgnoreCase(ctx.getChild(1).getText())){
			transformedValue = this.assignmentOperator(this.getArrayValue(arrayName, 0), transformedValue, ctx.getChild(1).getText().substring(0,1));
		}
		this.setArrayValue(arrayName, 0, transformedValue);
		if (this.getGlobalArrays().containsKey(arrayName)){
			this.getAssignedVariables().put(arrayName + "-index-" + 0, transformedValue);
		}	
	}
	

	@Override
	public void visit(ArrayCallNode ctx){
		// No data yet means the index has not been evaluated.
		if (ctx.getDataCount() < 1){
			super.visit(ctx);
		}else if (ctx.getDataCount() == 1){
			ExpressionValue newExpressionValue = null;
			String arrayName = ctx.getChild(0).getText();
			ExpressionValue expVal = ctx.getExpressionValue();
			if (expVal.isSymbolic()){
				int arraySize = this.getArray(arrayName).getSize();
				for (int i = 1; i < arraySize; i++){
					SymbolicInterpreter symbolicAccess =  this.deepClone();

					TreeNode arrayIndexConstraint = new TreeNode("=");
					arrayIndexConstraint.addChild(new TreeNode(expVal));
					arrayIndexConstraint.addChild(new TreeNode(i));
					symbolicAccess.getPathCondition().append(arrayIndexConstraint);

					//Check if the entrance is a symbolic variable and if so point it to proper field
					if (expVal.getSymbolicValue().getSymbolicVariable() != null){
						// Child 2 is the index text; a cast prefix is stripped before binding the
						// variable to i.
						String varName = ctx.getChild(2).getText();
						varName = varName.substring(varName.lastIndexOf(")") + 1);
						if (!varName.contains("[") && !varName.contains(".")){
							symbolicAccess.setVariableValue(varName, new ExpressionValue(i));
						}
					}
					// Add value of array to new interpreter
					newExpressionValue = this.getArrayValue(arrayName, i);
					symbolicAccess.getNodes().peek().addData(newExpressionValue);
					branches.add(symbolicAccess);
				}
				// ARRAY INDEX == 0
				TreeNode arrayIndexConstraint = new TreeNode("=");
				arrayIndexConstraint.addChild(new TreeNode(expVal));
				arrayIndexConstraint.addChild(new TreeNode(0));
				this.getPathCondition().append(arrayIndexConstraint);

				if (expVal.getSymbolicValue().getSymbolicVariable() != null){
					String varName = ctx.getChild(2).getText();
					varName = varName.substring(varName.lastIndexOf(")") + 1);
					if (!varName.contains("[") && !varName.contains(".")){
						this.setVariableValue(varName, new ExpressionValue(0));
					}
				}
				newExpressionValue = this.getArrayValue(arrayName, 0);
				// This interpreter continues with element 0.
				this.nodes.peek().addData(newExpressionValue);
			}else{
				super.visit(ctx);
			}
		}else{
			// A read has one index value, so more data ends the whole process.
			System.err.println("More than one data count should not happen with a unary expression");
			System.exit(-1);
		}

	}

	
	@Override
	protected  void visitIfNode(ExpressionValue conditionVal, IfNode ctx) {
		if (conditionVal.isConcrete()){
			super.visitIfNode(conditionVal, ctx);
		} else {
			// The clone is taken before the then-statements are pushed, so only this interpreter
			// executes them.
			SymbolicInterpreter elseBranch = deepClone();
			InstructionVisitor instVisitor = new InstructionVisitor();
			// Child 4 is the then-statement of if ( cond ) stmt else stmt.
			LinkedList<InterpretableNode> thenInstructionList = instVisitor.getParseTreeList(ctx.getChild(4));
			appendListToStack(thenInstructionList);
			
			TreeNode conditionNode = changeCondition(conditionVal);
			this.getPathCondition().append(conditionNode);
			elseBranch.getPathCondition().appendNegated(conditionNode);
			// Six or more children means an else part exists at child 6; otherwise the negated
			// branch simply continues.
			if (ctx.getChildCount() >= 6) {
				LinkedList<InterpretableNode> elseInstructionList = instVisitor.getParseTreeList(ctx.getChild(6));
				elseBranch.appendListToStack(elseInstructionList);
			}
			branches.add(elseBranch);
		}
	}
		
	@Override
	protected void visitWhileNode(ExpressionValue conditionVal, WhileNode ctx) {
		if (conditionVal.isConcrete()){
			super.visitWhileNode(conditionVal, ctx);	
		} else {
			TreeNode conditionNode = changeCondition(conditionVal);
			InstructionVisitor instVisitor = new InstructionVisitor(); 
			// The clone leaves the loop under the negated condition, while this interpreter
			// re-pushes the loop node under the body so the loop is visited again after one
			// iteration.
			SymbolicInterpreter elseBranch = deepClone();
			this.nodes.push(ctx);
			this.getPathCondition().append(conditionNode);
			ctx.clearCondition();
			LinkedList<InterpretableNode> thenInstructionList = instVisitor.getParseTreeList(ctx.getChild(4));
			appendListToStack(thenInstructionList);
			
			elseBranch.getPathCondition().appendNegated(conditionNode);
			branches.add(elseBranch);
		}
	}
	
	@Override
	protected void visitDoNode(ExpressionValue conditionVal, DoNode ctx) {
		if (conditionVal.isConcrete()){
			super.visitDoNode(conditionVal, ctx);
		} else {
			TreeNode conditionNode = changeCondition(conditionVal);
			SymbolicInterpreter elseBranch = deepClone();
			// The body is not pushed here; only the loop node is re-pushed with the condition
			// assumed true.
			this.nodes.push(ctx);
			this.getPathCondition().append(conditionNode);
			ctx.clearCondition();
			elseBranch.getPathCondition().appendNegated(conditionNode);
			branches.add(elseBranch);
		}
	}

	@Override
	protected void visitForNode(ExpressionValue conditionVal, ForNode ctx) {
		if (! conditionVal.isConcrete()){
			TreeNode conditionNode = changeCondition(conditionVal);
			InstructionVisitor instVisitor = new InstructionVisitor();  
			SymbolicInterpreter elseBranch = deepClone();
			this.nodes.push(ctx);
			ctx.clearCondition();
			this.getPathCondition().append(conditionNode);
			// In for ( init ; cond ; inc ) body, child 8 is the body and child 6 the increment,
			// appended after the body's instructions.
			LinkedList<InterpretableNode> bodyInstructionList = instVisitor.getParseTreeList(ctx.getChild(8));
			
			LinkedList<InterpretableNode> incInstructionList = instVisitor.getParseTreeList(ctx.getChild(6));
			for (InterpretableNode in : incInstructionList){
				bodyInstructionList.addLast(in);
			}
			appendListToStack(bodyInstructionList);
			elseBranch.getPathCondition().appendNegated(conditionNode);
			branches.add(elseBranch);
		}else{
			super.visitForNode(conditionVal, ctx);
		}
	}

	@Override
	protected void visitSwitchNode(Number caseConstant, ExpressionValue switchVariable, SwitchNode ctx, int currCase) {	
		if ( switchVariable.isConcrete()){
			super.visitSwitchNode(caseConstant, switchVariable, ctx, currCase);
		} else {
			InstructionVisitor instVisitor = new InstructionVisitor();
			// This interpreter takes the case under equality with the constant, and the clone
			// keeps the inequality to try other cases.
			SymbolicInterpreter elseBranch = deepClone();
			LinkedList<InterpretableNode> caseInstuctionList = instVisitor.getParseTreeList(ctx.getCaseNodes().get(currCase).getChild(3));
			appendListToStack(caseInstuctionList);
			ctx.setConditionVerified();
			this.getPathCondition().appendEquality(switchVariable, new ExpressionValue(caseConstant));
			elseBranch.getPathCondition().appendInEquality(switchVariable, new ExpressionValue(caseConstant));
			branches.add(elseBranch);
		}
	}
	
	@Override
	protected List<SymbolicInterpreter>  computeInterpreterList(){
		List<SymbolicInterpreter> list = new ArrayList<SymbolicInterpreter>();
		for(SymbolicInterpreter si: branches){
			// Rewrapping keeps these overrides for every fork; plain SymbolicInterpreter clones
			// would no longer fork aggressively.
			list.add(new CycleSymbolicInterpreterAggressive(si));
		}
		return list;
	}

	@Override
	protected void endExecution() {
		// Records this path's final segment as a snapshot of the path condition plus a copy of the
		// assigned variables.
		this.pathParts.add(
				new SymboExecPart(
						this.pathCondition.clone(), 
						new HashMap<String, ExpressionValue>(this.assignedVariables)
						)
				);
		boolean solution = true;
		// The first part without a solution stops the check, and this interpreter is not
		// accumulated.
		for(PathPart pp: this.pathParts){
			if(!pp.hasASolution()){
				solution  = false;
				break;
			}
		}
		if(solution){
			this.accumulationList.add(this);			
		}
	}



	
}
