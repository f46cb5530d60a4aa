package com.dorviza.dfs.grapholas.Tools;

import java.util.Vector;

/**
 * Simple linear regression.
 */
public class LinearRegression
{
    /**
     * Least-squares line y = m·x + n.
     */
    double m;
    double n;

    public LinearRegression(Vector<DPoint> v)
    {
        init(v);
    }

    private void init(Vector<DPoint> v)
    {
        // first pass: read in data, compute xbar and ybar
        int max=v.size();
        double[] x = new double[max];
        double[] y = new double[max];

        DPoint p;

        double sumx = 0.0, sumy = 0.0;

        for(int n=0;n<v.size();n++)
        {
            p=v.elementAt(n);
            x[n] = p.getX().doubleValue();
            y[n] = p.getY().doubleValue();
            sumx+= x[n];
            sumy+= y[n];
        }

        double xbar = sumx / max;
        double ybar = sumy / max;

        // second pass: compute summary statistics
        double xxbar = 0.0, xybar = 0.0;
        for (int i = 0; i < max; i++) {
            xxbar += (x[i] - xbar) * (x[i] - xbar);
            xybar += (x[i] - xbar) * (y[i] - ybar);
        }
        // E.g. points (0,1),(1,3),(2,5) give xbar 1, ybar 3, xxbar 2, xybar 4, so m = 2 and n = 1.
        // Equal x values or an empty vector give an infinite or NaN slope, not an exception.
        double beta1 = xybar / xxbar;
        double beta0 = ybar - beta1 * xbar;

        this.n=beta0;
        m=beta1;
    }

    /**
     * Give me y, I return x.
     *
     * @param y
     * @return
     */
    public double getXValueOnCurve(double y)
    {
        // A slope of 0 yields an infinite or NaN result.
        return (y-n)/m;
    }

    /**
     * Give me x, I return y.
     *
     * @param x
     * @return
     */
    public double getYValueOnCurve(double x)
    {
        return (m*x)+n;
    }

}
