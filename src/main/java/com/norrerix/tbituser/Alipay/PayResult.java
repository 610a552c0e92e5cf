/*
 * The text is split on ';', and each part keeps the text between its key's "={" and the last '}'.
 */
package com.norrerix.tbituser.Alipay;

/**
 * Alipay's result text, "resultStatus={..};memo={..};result={..}", split into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null text leaves all three fields null.
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = value(part, "resultStatus");
            // "result=" with its equals sign stops this from matching the resultStatus part, which
            // also starts with "result".
            if (part.startsWith("result=")) result = value(part, "result");
            if (part.startsWith("memo")) memo = value(part, "memo");
        }
    }

    private String value(String part, String key) {
        String prefix = key + "={";
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
    public String getMemo() { return memo; }
}
