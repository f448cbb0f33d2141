/*
 * Formats a 12-character string in groups of four for display, so "123456789012" becomes "1234
 * 5678 9012"; strings of any other length come back unchanged.
 */
package com.belvovo.aadhaarqrscanner;

@SuppressWarnings({"SpellCheckingInspection", "ConstantConditions"})
class Split {

    String splitString(String number) {
        String uidSplit = number;
        StringBuilder data = new StringBuilder ();
        if ( number.length () == 12 ) {
            for ( int i = 1 ; i <= 12 ; i++ ) {
                // i counts from one, so the spaces go before the fifth and ninth characters.
                if ( i == 5 || i == 9 ) {
                    data.append ( " " ).append ( number.charAt ( i - 1 ) );
                } else {
                    data.append ( number.charAt ( i - 1 ) );
                }

            }
            uidSplit = String.valueOf ( data );
        }
        return uidSplit;
    }
}
