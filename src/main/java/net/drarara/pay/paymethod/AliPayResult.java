/*
 * Splits the raw answer on semicolons and takes, for each known key, the text between key={ and
 * the part's last }. A part that is missing, or a null answer, leaves that getter returning null.
 */
package net.drarara.pay.paymethod;

/**
 * 支付宝应答串 resultStatus={..};memo={..};result={..} 的三个部分
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus has to be tested before result: a resultStatus part also starts with
            // result and would otherwise be stored as result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // For result={} the last } is at index 8 and the prefix is 8 long, so the value is an
        // empty string; a wrong prefix or no closing brace gives null.
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
