package com.privavo.slboss.common.data.alipay;

/**
 * Alipay's pay result string, "resultStatus={9000};memo={...};result={...}", split into its
 * parts (9000 = paid, 8000 = being confirmed, 6001 = cancelled by the user).
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        // Null leaves all three parts as "".
        if (rawResult == null) {
            return;
        }
        int pos = 0;
        while (pos < rawResult.length()) {
            // The key is the text before "={"; once no further "={" follows, parsing stops.
            int open = rawResult.indexOf("={", pos);
            if (open < 0) {
                break;
            }
            String key = rawResult.substring(pos, open).trim();
            // Example: in "resultStatus={9000};memo={a}b};result={}", memo is "a}b", because the
            // first "}" is not followed by ";key={".
            int end = valueEnd(rawResult, open + 2);
            String value = rawResult.substring(open + 2, end);
            // Other keys are parsed past and dropped.
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
            // skip "}" and the ";" before the next key
            pos = end + 1;
            if (pos < rawResult.length() && rawResult.charAt(pos) == ';') {
                pos++;
            }
        }
    }

    /**
     * Index of the "}" closing the value that starts at from: the first one followed by the end
     * or by ";key={", so braces inside a value are kept.
     */
    private static int valueEnd(String raw, int from) {
        int close = raw.indexOf('}', from);
        while (close >= 0) {
            int next = close + 1;
            if (next == raw.length()) {
                return close;
            }
            if (raw.charAt(next) == ';' && startsKey(raw, next + 1)) {
                return close;
            }
            close = raw.indexOf('}', next);
        }
        // unclosed value: take the rest
        return raw.lastIndexOf('}') >= from ? raw.lastIndexOf('}') : raw.length();
    }

    private static boolean startsKey(String raw, int from) {
        int i = from;
        while (i < raw.length() && Character.isLetterOrDigit(raw.charAt(i))) {
            i++;
        }
        // A key needs at least one letter or digit right before "={"; ";={" alone does not count.
        return i > from && raw.startsWith("={", i);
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
