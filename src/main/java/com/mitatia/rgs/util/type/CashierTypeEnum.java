package com.mitatia.rgs.util.type;

/**
 * The cashier a skin offers to the game client, by the code of the skin's cashier type column.
 */
public enum CashierTypeEnum {
    HTML("H"), NO_CASHIER("N");

    private final String code;

    CashierTypeEnum(String code) {
        this.code = code;
    }

    /**
     * @return the code of the cashier type
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the cashier type of the code, or null if the code names none
     */
    public static CashierTypeEnum fromCashierCode(String code) {
        for (CashierTypeEnum value : values()) {
            if (value.code.equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
