package com.sysalio.teog.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    /** A time in milliseconds as a Turkish date and time, e.g. "17.12.2026 14:05". */
    public static String format(long timestamp) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", new Locale("tr", "TR")).format(new Date(timestamp));
    }
}
