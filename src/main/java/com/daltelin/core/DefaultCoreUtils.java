package com.daltelin.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

@SuppressWarnings("WeakerAccess")
public class DefaultCoreUtils {

    /**
     * Logger named after the package and shared by subclasses such as CoreUtils.
     */
    static final Logger LOGGER = Logger.getLogger(DefaultCoreUtils.class.getPackage().getName());

    /**
     * Check whether any of the specified integers are default not-set values.
     *
     * @param numbers the integers to check
     * @return at least one of the specified integers is not set
     * @see DefaultCoreConstants#NOT_SET_INTEGER
     */
    public static boolean isNotSet(int... numbers) {
        // An empty argument list returns false.
        for (int number : numbers) {
            if (number == DefaultCoreConstants.NOT_SET_INTEGER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether any of the specified doubles are not-a-number values (NaN).
     *
     * @param numbers the doubles to check
     * @return at least one of the specified doubles is NaN
     * @see DefaultCoreConstants#NOT_SET_DOUBLE
     */
    public static boolean isNotSet(double... numbers) {
        // Only NaN counts as not set; infinities do not.
        for (double number : numbers) {
            if (Double.isNaN(number)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sort this list with the specified comparator.
     *
     * @param objects    list to be sorted
     * @param comparator the comparator to determine the order of the list
     * @see Arrays#sort(Object[], Comparator)
     */
    public static <T> void sort(List<T> objects, Comparator<? super T> comparator) {
        // Sorts a copy and writes it back with set, so the list must support set but not add or
        // remove. Arrays.sort on objects is stable, so equal elements keep their order.
        Object[] array = objects.toArray();
        Arrays.sort(array, (Comparator) comparator);
        int i = 0;
        for (Object element : array) {
            objects.set(i++, (T) element);
        }
    }

    /**
     * Equals method for 2 objects.
     *
     * @param obj1 object 1
     * @param obj2 object 2
     * @return equals
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Two nulls are equal.
        return Objects.equals(obj1, obj2);
    }

    DefaultCoreUtils() {
    }
}
