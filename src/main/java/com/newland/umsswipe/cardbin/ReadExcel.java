package com.newland.umsswipe.cardbin;

/**
 * The card BIN table reader. The driver only makes one; the BIN tables reach it as JSON in checkCard's
 * "binTables" parameter instead.
 */
public class ReadExcel {
}
