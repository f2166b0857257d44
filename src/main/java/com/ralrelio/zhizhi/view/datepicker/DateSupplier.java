/*
 * Supplies a date as a string through a single getter.
 */
package com.ralrelio.zhizhi.view.datepicker;

public interface DateSupplier {
    String getDate();
}
