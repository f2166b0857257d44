/*
 * Pulls a four-digit code out of message text, but only for senders whose number starts with the
 * given prefix.
 */
package com.ralrelio.zhizhi.widget.countdown;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationCodeFilter implements TextFilter {
    private String prefix;


    public VerificationCodeFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String filter(String phone, String text) {
        // Stays null for senders without the prefix. It becomes "" when the text does not match.
        String verificationCode = null;
        if (phone.startsWith(prefix)) {
            // The pattern formats to .*只只.*验证码.*?(\d{4,4}).* and the quoted braces stay literal.
            // For example, "只只 验证码 5678" yields "5678", and a longer run such as 123456 yields its
            // first four digits, 1234.
            Pattern pattern = Pattern.compile(MessageFormat.format("{0}.*{1}.*?(\\d'{'{2},{3}'}').*", ".*只只", "验证码", 4, 4));
            Matcher m = pattern.matcher(text);
            if (m.find() && m.groupCount() == 1) {
                verificationCode = m.group(1);
            } else {
                verificationCode = "";
            }
        }
        return verificationCode;
    }
}
