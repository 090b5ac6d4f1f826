package com.caverock.androidsvg;

/**
 * Parses a float literal from a range of a string. Returns NaN when no number can be read there
 * or when the value is out of range.
 */
class d {
    /**
     * Index where the last call to b() stopped reading; a() returns it so the caller can continue
     * after the number.
     */
    private int             a;

    /**
     * Positive powers of ten by exponent. The range check before scaling keeps a positive exponent
     * at most 38, because mantissaDigits is at least 1.
     */
    private static final float[] b = new float[] {
            1e0f, 1e1f, 1e2f, 1e3f, 1e4f, 1e5f, 1e6f, 1e7f, 1e8f, 1e9f,
            1e10f, 1e11f, 1e12f, 1e13f, 1e14f, 1e15f, 1e16f, 1e17f, 1e18f, 1e19f,
            1e20f, 1e21f, 1e22f, 1e23f, 1e24f, 1e25f, 1e26f, 1e27f, 1e28f, 1e29f,
            1e30f, 1e31f, 1e32f, 1e33f, 1e34f, 1e35f, 1e36f, 1e37f, 1e38f
    };

    /**
     * Negative powers of ten, indexed by the absolute value of a negative exponent.
     */
    private static final float[] c = new float[] {
            1e0f, 1e-1f, 1e-2f, 1e-3f, 1e-4f, 1e-5f, 1e-6f, 1e-7f, 1e-8f, 1e-9f,
            1e-10f, 1e-11f, 1e-12f, 1e-13f, 1e-14f, 1e-15f, 1e-16f, 1e-17f, 1e-18f, 1e-19f,
            1e-20f, 1e-21f, 1e-22f, 1e-23f, 1e-24f, 1e-25f, 1e-26f, 1e-27f, 1e-28f, 1e-29f,
            1e-30f, 1e-31f, 1e-32f, 1e-33f, 1e-34f, 1e-35f, 1e-36f, 1e-37f, 1e-38f};

    /**
     * Reads a number starting at start and stopping before end, with an optional sign, digits, an
     * optional point and an optional e/E exponent. Reading stops at the first character that
     * cannot continue the number.
     */
    float b(String s, int start, int end)
    {
        // Set the position first so a() reports this call even when it returns NaN early.
        a = start;
        if (a >= end)
            return Float.NaN;

         /*
         * Parse out sign indicator.
         */
        char ch = s.charAt(a);
        boolean isNegative = false;
        switch (ch) {
            case '-':
                isNegative = true;
                //$FALL-THROUGH$
            case '+':
                a++;
                break;
        }

        /*
         * Accumulate mantissa and integer exponent.
         */
        int mantissaStart = a;

        // Significant digits are kept as an integer, and exponent holds the power of ten still to
        // apply. For example, "1200" gives mantissa 12 and exponent 2.
        long mantissa = 0;
        int exponent = 0;
        int mantissaDigits = 0;
        int skippedExponent = 0;
        boolean sawDecimalPoint = false;
        int decimalPointPosition = 0;

        outer:
        while (a < end) {
            ch = s.charAt(a);
            switch (ch) {
                case '.':
                    if (sawDecimalPoint) {
                        // We have seen two decimal points, so stop
                        break outer;
                    }
                    // We don't do anything here other than record the position of the decimal point.
                    // We can work out the correct exponent once we know where the mantissa ends.
                    decimalPointPosition = a - mantissaStart;
                    sawDecimalPoint = true;
                    break;
                // Leading zeros are only counted. Zeros after a nonzero digit wait in exponent and
                // are multiplied in only if another nonzero digit follows, so trailing zeros never
                // risk overflow.
                case '0':
                    if (mantissaDigits == 0)
                        skippedExponent++;
                    else
                        exponent++;
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // mantissaDigits counts digits from the first nonzero one, including the zeros
                    // that were waiting.
                    mantissaDigits += (exponent + 1);   // count the newly-seen digit and any pending 0's
                    // Accumulate in 'mantissa'.  But if it looks like we are about to overflow, then stop.
                    // An overflow when adding the last digit is caught by the sign check below.
                    while (exponent > 0) {
                        // 922337203685477580 is Long.MAX_VALUE / 10. Above it, one more multiply
                        // by 10 overflows.
                        if (mantissa > 922337203685477580L)
                            return Float.NaN;   // overflow
                        mantissa *= 10;
                        exponent--;
                    }
                    if (mantissa > 922337203685477580L)
                        return Float.NaN;  // overflow
                    mantissa = (mantissa * 10) + (ch - '0');
                    if (mantissa < 0L)
                        return Float.NaN;  // overflow
                    break;
                default:
                    break outer;
            }
            a++;
        }
        if (sawDecimalPoint && a == (decimalPointPosition + 1))
            return Float.NaN;

        /*
         * If mantissaDigits is 0, then there was no mantissa and skippedExponent will be the number of '0's we skipped over.
         */
        if (mantissaDigits == 0) {
            // A run of zeros such as "000" counts as one digit with mantissa 0, so the result is
            // zero.
            if (skippedExponent == 0)
                return Float.NaN;   // there wasn't a single digit at all.
            else
                mantissaDigits = 1; // mantissa is a sequence of zeroes, so the final result is zero
        }

        // The point moves the exponent. "0.0125" has point position 1, 2 skipped zeros and 3
        // digits, so the exponent is 1 - 2 - 3 = -4 and 125e-4 = 0.0125. Without a point, exponent
        // keeps the count of waiting zeros.
        if (sawDecimalPoint)
            exponent = decimalPointPosition - skippedExponent - mantissaDigits;

        /*
         * Check if we have an exponent part
         */
        if (a < end)
        {
            ch = s.charAt(a);
            if (ch == 'E' || ch == 'e')
            {
                a++;
                // Only a sign or a digit after the e makes it an exponent. "1e-" returns NaN,
                // while "1ex" yields 1 with the e left unread.
                boolean isExponentNegative = false;
                boolean hasExponent = true;

                // We have an exponent
                if (a == end)
                    return Float.NaN;
                ch = s.charAt(a);
                switch (ch)
                {
                    case '-':
                        isExponentNegative = true;
                        //$FALL-THROUGH$
                    case '+':
                        a++;
                        break;
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        break;
                    default:
                        // Not an exponent: step back so the 'e' is left unparsed
                        a--;
                        hasExponent = false;
                        break;
                }
                if (hasExponent)
                {
                    int exponentStart = a;
                    int expVal = 0;
                    while (a < end)
                    {
                        ch = s.charAt(a);
                        if (ch < '0' || ch > '9')
                            break;
                        // Accumulate exponent value - like with 'mantissa' above, we need to check for integer overflow
                        if (expVal > 922337203685477580L)
                            return Float.NaN;
                        expVal = (expVal * 10) + (ch - '0');
                        a++;
                    }
                    if (a == exponentStart)
                    {
                        // There was no number after the 'E'
                        return Float.NaN;
                    }
                    if (isExponentNegative)
                        exponent -= expVal;
                    else
                        exponent += expVal;
                }
            }
        }

        // Scale mantissa by exponent and negate to get final value
        if (mantissaDigits + exponent > 39 || mantissaDigits + exponent < -44)
            return Float.NaN;  // out of float range

        float result = (float) mantissa;
        // A zero mantissa is not scaled.
        if (mantissa != 0)
        {
            if (exponent > 0)
                result *= b[exponent];
            else if (exponent < 0)
            {
                // c stops at 1e-38, so smaller exponents are split. For example, -40 becomes 1e-20
                // times c[20].
                while (exponent < -38)
                {
                    result *= 1e-20;
                    exponent += 20;
                }
                result *= c[-exponent];
            }
        }
        // The sign is applied last, so "-0" yields -0.0f.
        return isNegative ? -result : result;
    }
    int a()
    {
        return a;
    }
}
