/*
 * Parses a formula once, when its accessor is made, into a tree of Expr lambdas using a recursive
 * descent parser, then evaluates that tree against the given node on every read. Precedence rises
 * from conditional through or, and, comparison, additive, multiplicative and unary to primary;
 * each level parses its operands with the level below it. Value paths resolve through
 * NodeAccessorPair.resolvePath at evaluation time, so a formula always sees current values.
 * Arithmetic is done in BigDecimal using toNumber and number, truth is decided by isTrue, and
 * flag, plus, divide and compare produce the operator results.
 */
package com.mitatia.framework.data.accessor.formula;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IAccessorFactory;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AbstractAccessor;
import com.mitatia.framework.data.accessor.NodeAccessorPair;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes read-only accessors whose value is a formula over the values of the node they are given
 * (<code>source='formula'</code>, the element text being the formula).
 * <p>
 * A formula has numbers, quoted strings ('..' or ".."), value paths (names joined by '/' without
 * spaces, e.g. <code>STATE/wagers/payout</code>; a missing value is null), the operators
 * <code>+ - * / %</code> (a division needs spaces around '/' where a name precedes it; '+' joins
 * strings when an operand is not a number), <code>== != &lt; &lt;= &gt; &gt;=</code> (as numbers when
 * both sides are numbers, else as text), <code>and or not</code> (also <code>&amp;&amp; || !</code>),
 * <code>c ? a : b</code>, parentheses and the functions <code>min max abs concat exists</code>.
 * Comparisons and logic give 1 or 0; null, 0, "", "false" and "N" are false.
 */
public class FormulaAccessorFactory implements IAccessorFactory {

    private static final FormulaAccessorFactory gStandardInstance = new FormulaAccessorFactory();

    public static FormulaAccessorFactory getStandardInstance() {
        return gStandardInstance;
    }

    @Override
    public String getSourceName() {
        return "formula";
    }

    /**
     * @param formula the formula
     * @return an accessor giving the formula's value (numbers as BigDecimal, texts as String)
     * @throws DataException when the formula is malformed
     */
    public IAccessor newAccessor(String formula) throws DataException {
        // With no type given, read returns the raw formula value, so getObject gives a BigDecimal
        // or a String as evaluated.
        return new FormulaAccessor(null, formula, new Parser(formula).parse());
    }

    @Override
    public IAccessor newAccessor(String name, DataType type, Map<String, String> attributes, String text)
            throws DataException {
        if (text == null) {
            throw new DataException("Formula [" + name + "] is empty");
        }
        // Only an explicit type attribute makes read convert its result; otherwise the type
        // argument is ignored.
        boolean typed = attributes != null && attributes.containsKey("type");
        return new FormulaAccessor(typed ? type : null, text, new Parser(text).parse());
    }

    /**
     * @return whether a formula value counts as true
     */
    public static boolean isTrue(Object value) {
        if (value == null) {
            return false;
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // Numbers, including numeric strings, are false only when zero, so "0.0" is false and
        // "0.01" is true.
        BigDecimal number = toNumber(value);
        if (number != null) {
            return number.signum() != 0;
        }
        String text = value.toString().trim();
        // Text is false only when it is blank, "false" or "N" in any case; any other text, such as
        // "no", is true.
        return text.length() > 0 && !"false".equalsIgnoreCase(text) && !"N".equalsIgnoreCase(text);
    }

    /**
     * Returns null, never throws, for anything it cannot read as a number; number, plus, compare
     * and isTrue all rely on that.
     */
    static BigDecimal toNumber(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else if (value instanceof Double || value instanceof Float) {
            // BigDecimal.valueOf(double) works from the double's shortest decimal text, so 0.1
            // becomes 0.1 rather than its binary expansion.
            return BigDecimal.valueOf(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (value instanceof String) {
            String text = ((String) value).trim();
            // Only text ending in a digit or '.' is parsed, so "12abc" is not a number, while
            // "1e5" parses to 100000.
            if (text.length() > 0 && (Character.isDigit(text.charAt(text.length() - 1)) || text.endsWith("."))) {
                try {
                    return new BigDecimal(text);
                } catch (NumberFormatException e) {
                    // Malformed text such as "1.2.3" counts as not a number rather than raising an
                    // error.
                    return null;
                }
            }
        }
        return null;
    }

    /** One part of a formula. */
    interface Expr {
        Object eval(IDataNode node) throws DataException;
    }

    /**
     * The accessor of a formula.
     */
    static final class FormulaAccessor extends AbstractAccessor {
        private final String mFormula;
        private final Expr mExpr;
        /**
         * Whether read converts to mType; when false, the value the formula produces is returned
         * unchanged.
         */
        private final boolean mTyped;

        FormulaAccessor(DataType type, String formula, Expr expr) {
            super(type == null ? DataType.STRING : type);
            mTyped = type != null;
            mFormula = formula;
            mExpr = expr;
        }

        @Override
        protected Object read(IDataNode node) throws DataException {
            Object value = mExpr.eval(node);
            return mTyped ? mType.convert(value) : value;
        }

        @Override
        protected void write(IDataNode node, Object value) throws DataException {
            throw new DataException("Formula [" + mFormula + "] cannot be written");
        }

        @Override
        public String toString() {
            return "formula[" + mFormula + "]";
        }
    }

    /**
     * Recursive descent parser of a formula into its parts.
     */
    static final class Parser {
        private final String mText;
        /**
         * The cursor shared by every parse method; each method consumes its own part of the text
         * and leaves mPos just after it.
         */
        private int mPos;

        Parser(String text) {
            mText = text;
        }

        Expr parse() throws DataException {
            Expr expr = conditional();
            skipSpace();
            // Text left over after a complete expression, such as the ')' in "1)", is an error, so
            // a formula is never accepted after only partly parsing.
            if (mPos < mText.length()) {
                throw error("unexpected '" + mText.charAt(mPos) + "'");
            }
            return expr;
        }

        private DataException error(String message) {
            return new DataException("Formula [" + mText + "] at " + mPos + ": " + message);
        }

        private void skipSpace() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
        }

        /**
         * Accepts a token only when it stands whole: a word such as "or" must not run into a name
         * ("order" is not "or"), and '<', '>', '!' or '=' must not be the start of "<=", ">=",
         * "!=" or "==". Whitespace is skipped even when the token is not found.
         */
        private boolean take(String token) {
            skipSpace();
            if (!mText.startsWith(token, mPos)) {
                return false;
            }
            int end = mPos + token.length();
            if (Character.isLetter(token.charAt(0)) && end < mText.length() && isNameChar(mText.charAt(end))) {
                return false;
            }
            if ((token.equals("<") || token.equals(">") || token.equals("!") || token.equals("="))
                    && end < mText.length() && mText.charAt(end) == '=') {
                return false;
            }
            mPos = end;
            return true;
        }

        private static boolean isNameChar(char c) {
            // '-' and '.' count as name characters, so "a-b" reads as one name; subtraction after
            // a name needs spaces, as in "a - b".
            return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
        }

        private Expr conditional() throws DataException {
            Expr condition = or();
            if (!take("?")) {
                return condition;
            }
            // Both branches are parsed as full conditionals, so "a ? b : c ? d : e" nests to the
            // right.
            Expr yes = conditional();
            if (!take(":")) {
                throw error("':' expected");
            }
            Expr no = conditional();
            // Only the chosen branch is evaluated, so the other branch may refer to a missing
            // value or divide by zero without raising an error.
            return node -> isTrue(condition.eval(node)) ? yes.eval(node) : no.eval(node);
        }

        private Expr or() throws DataException {
            Expr left = and();
            while (take("||") || take("or")) {
                // l and r are copies because left is reassigned and a lambda can capture only
                // effectively final variables; Java's || skips r when l is true.
                Expr l = left, r = and();
                left = node -> flag(isTrue(l.eval(node)) || isTrue(r.eval(node)));
            }
            return left;
        }

        private Expr and() throws DataException {
            Expr left = comparison();
            while (take("&&") || take("and")) {
                Expr l = left, r = comparison();
                left = node -> flag(isTrue(l.eval(node)) && isTrue(r.eval(node)));
            }
            return left;
        }

        private Expr comparison() throws DataException {
            Expr left = additive();
            // At most one comparison is parsed, so in "a < b < c" the trailing "< c" is left over
            // and parse reports it as unexpected.
            for (String op : new String[] {"==", "!=", "<=", ">=", "<", ">", "="}) {
                if (take(op)) {
                    Expr l = left, r = additive();
                    return node -> flag(compare(op, l.eval(node), r.eval(node)));
                }
            }
            return left;
        }

        private Expr additive() throws DataException {
            Expr left = multiplicative();
            while (true) {
                if (take("+")) {
                    Expr l = left, r = multiplicative();
                    // plus adds when both sides read as numbers, so 1 + '2' gives 3, and joins
                    // them as text when either side is a String that is not a number.
                    left = node -> plus(l.eval(node), r.eval(node));
                } else if (take("-")) {
                    Expr l = left, r = multiplicative();
                    // Subtraction never joins text; an operand that is not a number throws through
                    // number.
                    left = node -> number(l.eval(node)).subtract(number(r.eval(node)));
                } else {
                    return left;
                }
            }
        }

        private Expr multiplicative() throws DataException {
            Expr left = unary();
            while (true) {
                if (take("*")) {
                    Expr l = left, r = unary();
                    left = node -> number(l.eval(node)).multiply(number(r.eval(node)));
                } else if (take("/")) {
                    Expr l = left, r = unary();
                    // Division keeps 16 significant digits (DECIMAL64) and strips trailing zeros,
                    // so 1 / 3 gives 0.3333333333333333 and 10 / 4 gives 2.5.
                    left = node -> divide(number(l.eval(node)), number(r.eval(node)), false);
                } else if (take("%")) {
                    Expr l = left, r = unary();
                    left = node -> divide(number(l.eval(node)), number(r.eval(node)), true);
                } else {
                    return left;
                }
            }
        }

        private Expr unary() throws DataException {
            // Unary operators bind tighter than '*', so "-a * b" negates a first; the recursion
            // handles "--a" and "not not a".
            if (take("-")) {
                Expr operand = unary();
                return node -> number(operand.eval(node)).negate();
            } else if (take("!") || take("not")) {
                Expr operand = unary();
                return node -> flag(!isTrue(operand.eval(node)));
            }
            return primary();
        }

        private Expr primary() throws DataException {
            skipSpace();
            if (mPos >= mText.length()) {
                throw error("value expected");
            }
            char c = mText.charAt(mPos);
            // Parentheses restart parsing at the lowest precedence level.
            if (take("(")) {
                Expr inner = conditional();
                if (!take(")")) {
                    throw error("')' expected");
                }
                return inner;
            } else if (Character.isDigit(c) || c == '.') {
                int start = mPos;
                // Digits and dots are collected first and the whole run is handed to BigDecimal,
                // so ".5" gives 0.5.
                while (mPos < mText.length() && (Character.isDigit(mText.charAt(mPos)) || mText.charAt(mPos) == '.')) {
                    mPos++;
                }
                BigDecimal value = new BigDecimal(mText.substring(start, mPos));
                return node -> value;
            } else if (c == '\'' || c == '"') {
                StringBuilder text = new StringBuilder();
                for (mPos++; mPos < mText.length() && mText.charAt(mPos) != c; mPos++) {
                    // A backslash makes the next character literal, so 'it\'s' gives it's; there
                    // are no escape codes such as \n.
                    if (mText.charAt(mPos) == '\\' && mPos + 1 < mText.length()) {
                        mPos++;
                    }
                    text.append(mText.charAt(mPos));
                }
                // Steps past the closing quote; reaching the end of the text first means the quote
                // was never closed.
                if (mPos++ >= mText.length()) {
                    throw error("unterminated string");
                }
                String value = text.toString();
                return node -> value;
            } else if (Character.isLetter(c) || c == '_') {
                int start = mPos;
                // A '/' joins names only when a letter or '_' follows it, so "a/b" is one path,
                // while "a/2" and "a / b" are divisions.
                while (mPos < mText.length() && (isNameChar(mText.charAt(mPos))
                        || (mText.charAt(mPos) == '/' && mPos + 1 < mText.length()
                            && (Character.isLetter(mText.charAt(mPos + 1)) || mText.charAt(mPos + 1) == '_')))) {
                    mPos++;
                }
                String name = mText.substring(start, mPos);
                if (take("(")) {
                    return function(name);
                }
                // Resolved on every evaluation; a path with nothing at it yields null rather than
                // an error.
                return node -> NodeAccessorPair.resolvePath(node, name).getObject();
            }
            throw error("unexpected '" + c + "'");
        }

        private Expr function(String name) throws DataException {
            List<Expr> args = new ArrayList<Expr>();
            // Empty parentheses give an empty argument list.
            if (!take(")")) {
                do {
                    args.add(conditional());
                } while (take(","));
                if (!take(")")) {
                    throw error("')' expected");
                }
            }
            switch (name) {
            case "min":
            case "max":
                if (args.isEmpty()) {
                    throw error(name + " needs values");
                }
                return node -> {
                    BigDecimal result = null;
                    for (Expr arg : args) {
                        BigDecimal value = number(arg.eval(node));
                        // Keeps the earlier value on ties; max(3, '7', 5) gives 7, and an argument
                        // that is not a number throws.
                        result = result == null || (name.equals("min") ? value.compareTo(result) < 0
                                : value.compareTo(result) > 0) ? value : result;
                    }
                    return result;
                };
            case "abs":
                return node -> number(args.get(0).eval(node)).abs();
            case "concat":
                return node -> {
                    StringBuilder text = new StringBuilder();
                    for (Expr arg : args) {
                        Object value = arg.eval(node);
                        // Null arguments add nothing, so concat(missing, 'x') gives "x".
                        text.append(value == null ? "" : DataType.toText(value));
                    }
                    return text.toString();
                };
            case "exists":
                // Tests the raw value, so 0 and "" still exist; only null does not.
                return node -> flag(args.get(0).eval(node) != null);
            default:
                // An unknown function name fails when the formula is parsed rather than when it is
                // read.
                throw error("unknown function " + name);
            }
        }
    }

    /**
     * Comparisons and logic give BigDecimal 1 or 0 so their results can feed arithmetic, as in (a
     * > b) * 10.
     */
    private static BigDecimal flag(boolean value) {
        return value ? BigDecimal.ONE : BigDecimal.ZERO;
    }

    private static BigDecimal number(Object value) throws DataException {
        BigDecimal number = toNumber(value);
        // Both null and text that is not a number fail here, so arithmetic on a missing path
        // throws.
        if (number == null) {
            throw new DataException("Formula value [" + value + "] is not a number");
        }
        return number;
    }

    private static Object plus(Object left, Object right) throws DataException {
        BigDecimal l = toNumber(left), r = toNumber(right);
        if (l != null && r != null) {
            return l.add(r);
        }
        // Text is joined only when one side is a String; a Date plus a number falls through to
        // number and throws.
        if (left instanceof String || right instanceof String) {
            return (left == null ? "" : DataType.toText(left)) + (right == null ? "" : DataType.toText(right));
        }
        return number(left).add(number(right));
    }

    private static BigDecimal divide(BigDecimal left, BigDecimal right, boolean remainder) throws DataException {
        if (right.signum() == 0) {
            throw new DataException("Formula divides by zero");
        }
        // The remainder takes the sign of the left side, so -7 % 3 gives -1.
        return remainder ? left.remainder(right) : left.divide(right, MathContext.DECIMAL64).stripTrailingZeros();
    }

    private static boolean compare(String op, Object left, Object right) {
        BigDecimal l = toNumber(left), r = toNumber(right);
        int order;
        if (l != null && r != null) {
            order = l.compareTo(r);
        } else if (left == null || right == null) {
            // When a side is null, ==, =, <= and >= hold only when both sides are null, != holds
            // otherwise, and < and > are false.
            boolean same = left == right;
            return op.equals("!=") ? !same : (op.contains("=") && same);
        } else {
            // Values that are not both numbers compare as text, character by character, so 'ab' <
            // 'b' gives 1.
            order = DataType.toText(left).compareTo(DataType.toText(right));
        }
        switch (op) {
        case "==":
        case "=":
            return order == 0;
        case "!=":
            return order != 0;
        case "<":
            return order < 0;
        case "<=":
            return order <= 0;
        case ">":
            return order > 0;
        default:
            // Only ">=" reaches the default branch, because every other operator the parser
            // accepts has its own case.
            return order >= 0;
        }
    }
}
