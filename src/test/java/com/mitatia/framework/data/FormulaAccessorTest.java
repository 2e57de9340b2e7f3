/*
 * Evaluates formula strings over a parsed node with the standard FormulaAccessorFactory and
 * compares each result as a string. The formulas cover arithmetic, comparison, boolean,
 * conditional, string and function forms. Bad formulas, and a write through a formula accessor,
 * must throw DataException.
 */
package com.mitatia.framework.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mitatia.framework.data.accessor.formula.FormulaAccessorFactory;
import com.mitatia.framework.data.text.xml.XMLToDataNode;

import org.junit.jupiter.api.Test;

/**
 * The formula accessors' values over a node.
 */
class FormulaAccessorTest {

    private static String eval(IDataNode node, String formula) throws DataException {
        return FormulaAccessorFactory.getStandardInstance().newAccessor(formula).getString(node);
    }

    @Test
    void formulasComputeOverTheNode() throws Exception {
        IDataNode node = XMLToDataNode.getStandardInstance().parse(
                "<s><wager>4</wager><pay>2.5</pay><sym>A</sym><reel-1><stop>7</stop></reel-1></s>");
        // Integer operands stay integer: 2 + 4 * 3 follows precedence to give 14, (4 + 4) / 4
        // gives 2 and not 2.0, while the decimal pay makes 4 * 2.5 print as 10.0.
        assertEquals("14", eval(node, "2 + wager * 3"));
        assertEquals("10.0", eval(node, "wager * pay"));
        assertEquals("2", eval(node, "(wager + 4) / 4"));
        assertEquals("1", eval(node, "wager % 3"));
        // reel-1/stop is read as one path rather than a subtraction, so the minus needs spaces to
        // act as an operator: 7 - 10 is -3.
        assertEquals("-3", eval(node, "reel-1/stop - 10"));
        // Comparisons and the and/or/not operators give 1 or 0.
        assertEquals("1", eval(node, "wager > pay and sym == 'A'"));
        // Comparing an absent name with == yields false instead of throwing, and not (4 >= 4) is
        // false, so the whole expression is 0.
        assertEquals("0", eval(node, "not (wager >= 4) or missing == 'x'"));
        assertEquals("big", eval(node, "wager * pay >= 10 ? 'big' : 'small'"));
        // A non-numeric operand turns + into concatenation: A and 4 give A4.
        assertEquals("A4", eval(node, "sym + wager"));
        assertEquals("0", eval(node, "exists(missing)"));
        // min compares int and decimal arguments numerically and returns the smallest as written,
        // 2.5.
        assertEquals("2.5", eval(node, "min(wager, pay, 9)"));
        assertEquals("A-7", eval(node, "concat(sym, '-', reel-1/stop)"));
    }

    @Test
    void badFormulasFail() throws Exception {
        IDataNode node = XMLToDataNode.getStandardInstance().parse("<s><a>1</a><t>x</t></s>");
        // Each failure surfaces as DataException: division by zero, arithmetic on text, a dangling
        // operator, an unknown function, and a set through a formula accessor.
        assertThrows(DataException.class, () -> eval(node, "a / 0"));
        assertThrows(DataException.class, () -> eval(node, "t * 2"));
        assertThrows(DataException.class, () -> eval(node, "a +"));
        assertThrows(DataException.class, () -> eval(node, "nofunction(a)"));
        assertThrows(DataException.class, () -> FormulaAccessorFactory.getStandardInstance().newAccessor("a")
                .setInt(node, 1));
    }
}
