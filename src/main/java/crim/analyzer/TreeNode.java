package crim.analyzer;

import com.microsoft.z3.ArithExpr;
import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A symbolic expression: an operator over children, a number or a symbolic variable. Operators
 * are the C ones, except equality, written "=". A "-" with one child is the unary minus.
 */
public class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String operator;
	private Number number;
	private SymbolicVariable symbolicVariable;
	private List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(String operator) {
		this.operator = operator;
	}

	public TreeNode(Number number) {
		this.number = number;
	}

	public TreeNode(SymbolicVariable symbolicVariable) {
		this.symbolicVariable = symbolicVariable;
	}

	/**
	 * The tree of a symbolic value (sharing its children) or a leaf for a concrete one.
	 */
	public TreeNode(ExpressionValue value) {
		if(value.isConcrete()) {
			this.number = value.getNumberValue();
		} else {
			TreeNode tree = value.getSymbolicValue();
			this.operator = tree.operator;
			this.number = tree.number;
			this.symbolicVariable = tree.symbolicVariable;
			this.children = tree.children;
		}
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}

	public SymbolicVariable getSymbolicVariable() {
		return symbolicVariable;
	}

	/**
	 * Comparisons and logical operators give an INT (1 or 0); arithmetic is FLOAT when a child is.
	 */
	public Type getType() {
		if(number != null) {
			return new ExpressionValue(number).getType();
		}
		if(symbolicVariable != null) {
			return symbolicVariable.getType();
		}
		if(isCondition()) {
			return Type.INT;
		}
		for(TreeNode child : children) {
			if(child.getType() == Type.FLOAT) {
				return Type.FLOAT;
			}
		}
		return Type.INT;
	}

	/**
	 * True for a comparison or a logical operator, whose value is a truth value.
	 */
	public boolean isCondition() {
		return operator != null && List.of("<", ">", "<=", ">=", "=", "!=", "&&", "||", "!").contains(operator);
	}

	/**
	 * The Z3 expression of this tree. A variable is looked up by its key in bindings; an input
	 * (whatever the bindings) and an unbound variable become a Z3 constant named by the key, with
	 * inputSuffix added for an input.
	 */
	public Expr<?> toZ3(Context ctx, Map<String, Expr<?>> bindings, String inputSuffix) {
		if(number != null) {
			if(new ExpressionValue(number).isInteger()) {
				return ctx.mkInt(number.longValue());
			}
			return ctx.mkReal(new BigDecimal(number.toString()).toPlainString());
		}
		if(symbolicVariable != null) {
			String key = symbolicVariable.getKey();
			if(symbolicVariable.getKind() == SymbolicVariableType.SYMBOLICINPUT) {
				key = key + inputSuffix;
			} else if(bindings.containsKey(key)) {
				return bindings.get(key);
			}
			return symbolicVariable.getType() == Type.FLOAT ? ctx.mkRealConst(key) : ctx.mkIntConst(key);
		}
		List<Expr<?>> args = new ArrayList<Expr<?>>();
		for(TreeNode child : children) {
			args.add(child.toZ3(ctx, bindings, inputSuffix));
		}
		Expr<?> left = args.get(0);
		if(args.size() == 1) {
			return "!".equals(operator) ? ctx.mkNot(toBool(ctx, left)) : ctx.mkUnaryMinus(toArith(ctx, left));
		}
		Expr<?> right = args.get(1);
		switch(operator) {
		case "&&":
			return ctx.mkAnd(toBool(ctx, left), toBool(ctx, right));
		case "||":
			return ctx.mkOr(toBool(ctx, left), toBool(ctx, right));
		default:
			return arithmetic(ctx, operator, toArith(ctx, left), toArith(ctx, right));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Expr<?> arithmetic(Context ctx, String operator, ArithExpr a, ArithExpr b) {
		if(a.isReal() != b.isReal()) {
			a = a.isReal() ? a : ctx.mkInt2Real((IntExpr) a);
			b = b.isReal() ? b : ctx.mkInt2Real((IntExpr) b);
		}
		switch(operator) {
		case "+":
			return ctx.mkAdd(a, b);
		case "-":
			return ctx.mkSub(a, b);
		case "*":
			return ctx.mkMul(a, b);
		case "/":
			return a.isReal() ? ctx.mkDiv(a, b) : cDivision(ctx, a, b);
		case "%":
			// C remainder: a - b * (a / b), with C division.
			return ctx.mkSub(a, ctx.mkMul(b, cDivision(ctx, a, b)));
		case "<":
			return ctx.mkLt(a, b);
		case ">":
			return ctx.mkGt(a, b);
		case "<=":
			return ctx.mkLe(a, b);
		case ">=":
			return ctx.mkGe(a, b);
		case "=":
			return ctx.mkEq(a, b);
		case "!=":
			return ctx.mkNot(ctx.mkEq(a, b));
		default:
			throw new IllegalArgumentException("Unknown operator " + operator);
		}
	}

	/**
	 * C integer division rounds toward zero; Z3's div rounds so that the remainder is positive.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ArithExpr cDivision(Context ctx, ArithExpr a, ArithExpr b) {
		return (ArithExpr) ctx.mkITE(ctx.mkGe(a, ctx.mkInt(0)), ctx.mkDiv(a, b),
				ctx.mkUnaryMinus(ctx.mkDiv(ctx.mkUnaryMinus(a), b)));
	}

	/**
	 * A truth value as C reads it: a number is true when it is not 0.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static BoolExpr toBool(Context ctx, Expr<?> e) {
		if(e instanceof BoolExpr) {
			return (BoolExpr) e;
		}
		ArithExpr a = (ArithExpr) e;
		return ctx.mkNot(ctx.mkEq(a, a.isReal() ? ctx.mkReal(0) : ctx.mkInt(0)));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ArithExpr toArith(Context ctx, Expr<?> e) {
		if(e instanceof BoolExpr) {
			return (ArithExpr) ctx.mkITE((BoolExpr) e, ctx.mkInt(1), ctx.mkInt(0));
		}
		return (ArithExpr) e;
	}

	@Override
	public String toString() {
		if(number != null) {
			return number.toString();
		}
		if(symbolicVariable != null) {
			return symbolicVariable.toString();
		}
		if(children.size() == 1) {
			return operator + "(" + children.get(0) + ")";
		}
		return "(" + children.get(0) + " " + operator + " " + children.get(1) + ")";
	}
}
