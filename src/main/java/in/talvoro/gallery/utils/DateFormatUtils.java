/*
 * Stateless helpers: a fixed array, a formatter built on every call, and a new permission array on
 * every call, so a caller may change the returned array without affecting others.
 */
package in.talvoro.gallery.utils;

import android.Manifest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Month names indexed by Calendar.MONTH, the date text of the list rows, and the permissions the
 * app asks for at launch.
 */
public class DateFormatUtils {

    /**
     * Index 0 is January, matching the zero-based values of Calendar.MONTH.
     */
    public static final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static String formatDate(Date date) {
        // Locale.ENGLISH keeps the month abbreviations fixed whatever the device language is. The
        // output is a two-digit day, a short month name and a four-digit year.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    public static String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
