/*
 * Holds a path's conditions as expression trees: append keeps one as given, appendNegated wraps it
 * under a '!' node, and appendEquality and appendInEquality build '=' and '!=' over two values.
 * hasASolution asserts them all in a new Z3 solver.
 */
package crim.analyzer.symbolic;

import crim.analyzer.ExpressionValue;
import crim.analyzer.TreeNode;

import com.microsoft.z3.Context;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The conditions a path has taken, all of which must hold together.
 */
public class PathCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TreeNode> conditions = new ArrayList<TreeNode>();

	public void append(TreeNode condition) {
		conditions.add(condition);
	}

	public void appendNegated(TreeNode condition) {
		TreeNode negation = new TreeNode("!");
		negation.addChild(condition);
		conditions.add(negation);
	}

	public void appendEquality(ExpressionValue left, ExpressionValue right) {
		append(comparison("=", left, right));
	}

	public void appendInEquality(ExpressionValue left, ExpressionValue right) {
		append(comparison("!=", left, right));
	}

	private static TreeNode comparison(String operator, ExpressionValue left, ExpressionValue right) {
		TreeNode node = new TreeNode(operator);
		node.addChild(new TreeNode(left));
		node.addChild(new TreeNode(right));
		return node;
	}

	public boolean isPCEmpty() {
		return conditions.isEmpty();
	}

	public List<TreeNode> getConditions() {
		return conditions;
	}

	public PathCondition clone() {
		PathCondition copy = new PathCondition();
		// The copy has its own list but shares the TreeNode objects, so appending to one path
		// leaves the other's list unchanged.
		copy.conditions.addAll(conditions);
		return copy;
	}

	/**
	 * Asks Z3 whether some values satisfy every condition. Each call has its own Z3 context, since
	 * interpreters run on several threads.
	 */
	public boolean hasASolution() {
		try(Context ctx = new Context()) {
			Solver solver = ctx.mkSolver();
			for(TreeNode condition : conditions) {
				// toZ3 gets an empty map and no suffix; an empty list asserts nothing, so the
				// answer is then true.
				solver.add(TreeNode.toBool(ctx, condition.toZ3(ctx, new HashMap<>(), "")));
			}
			return solver.check() == Status.SATISFIABLE;
		}
	}

	@Override
	public String toString() {
		return conditions.toString();
	}
}
