/*
 * Adds elevation to the spherical 2D distance in metres using Pythagoras with the absolute height
 * gap; a NaN elevation makes the result NaN.
 */
package gr.cydetro.core;

public class DistanceCalc3D extends DistanceCalcEarth {

    public double calcDist(
            double pLatFrom, double pLonFrom, double pEleFrom,
            double pLatTo, double pLonTo, double pEleTo) {
        final double distance2D = super.calcDist(pLatFrom, pLonFrom, pLatTo, pLonTo);
        final double elevationDiff = Math.abs(pEleTo - pEleFrom);
        return Math.sqrt(distance2D * distance2D + elevationDiff * elevationDiff);
    }

}
