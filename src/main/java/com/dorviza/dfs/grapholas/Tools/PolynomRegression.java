/*
 * Fits a parabola y = a·x² + b·x + c to points by least squares: the constructor copies the
 * coordinates, fills a 3×4 augmented matrix with normal equations built from power sums, and
 * solves it in place by Gauss-Jordan elimination. A LinearRegression over the same points is kept,
 * and getYValueOnCurve uses it for inputs left of the parabola's vertex.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.util.Vector;

public class PolynomRegression 
{
    double x[];
    double y[];
    /**
     * Augmented 3×4 matrix stored row by row, entry (row, col) at row*4 + col; after GLSL the last
     * column holds a, b and c at m[3], m[7] and m[11].
     */
    double m[];
    LinearRegression lr;

    
    public PolynomRegression (Vector<DPoint> v)
    {
	lr = new LinearRegression (v);
	x = new double[v.size()];
	y = new double[v.size()];
	for (int n=0; n<v.size(); n++)
	{
	    DPoint d = v.elementAt (n);
	    x[n] = d.getX().doubleValue();
	    y[n] = d.getY().doubleValue();
	}
	m = new double[12];
        
	// Row 0 is the equation Σx⁴·a + Σx³·b + Σx²·c = Σy·x²; rows 1 and 2 repeat it with every power
	// lowered by one and two.
	m[0] = getGaussX (4);
	m[1] = getGaussX (3);
	m[2] = getGaussX (2);
	m[3] = getGaussYX (2);
	m[4] = getGaussX (3);
	m[5] = getGaussX (2);
	m[6] = getGaussX (1);
	m[7] = getGaussYX (1);
	m[8] = getGaussX (2);
	m[9] = getGaussX (1);
	// x to the power 0 is 1 for each point, so this entry is the point count.
	m[10] = getGaussX (0);
	m[11] = getGaussYX (0);
        
	// Must run after the matrix is filled, since it overwrites m with its reduced form.
	GLSL (3, 4);
    }
    
    
    /**
     * Returns the parabola's value, but the linear fit's where x lies left of the vertex x =
     * -b/(2a); e.g. a = 1, b = -4 puts the vertex at 2, so x = 1 uses the line and x = 3 the
     * parabola.
     */
    public double getYValueOnCurve (double x)
    {
	double a = m[3];
	double b = m[7];
	double c = m[11];
	double y = a * x * x + b * x + c;
	// escape the bent of the function.
	double q = (c-y)/a;
	double p = b/a;
	DPoint s = getExtreme (p, q);
	if (x < s.getX().doubleValue())
	    y = lr.getYValueOnCurve (x);

        
	return (y);
    }
    
    
    /**
     * Vertex of x² + p·x + q: x = -p/2, value q - (p/2)²; the caller compares only x.
     */
    private DPoint getExtreme (double p, double q)
    {
	return (new DPoint (-1.0 * p/2.0, -1.0 * (Math.pow (p/2.0, 2.0)) + q));
    }

    
    /*
     * Gauss formular
     */
    private double getGaussYX (double pow)
    {
	double ret = 0;
	
	for (int n=0; n<x.length; n++)
	{
	    double p = Math.pow (x[n], pow);
	    ret += (y[n] * p);
	}
	return (ret);
    }
    
    
    /*
     * Gauss formular
     */
    private double getGaussX (double pow)
    {
	double ret = 0;
	for (int n=0; n<x.length; n++)
	    ret += Math.pow (x[n], pow);
	return (ret);
    }
    

    
    /**
     * Strips all leading separators, e.g. ";;a;b" becomes "a;b"; other strings, including empty
     * ones, come back unchanged.
     */
    public static String removeFirstSepchar (String in, int sepchar)
    {
        int index = in.indexOf (sepchar);
        while (index == 0)
        {
            in = in.substring (index+1, in.length());
            index = in.indexOf (sepchar);
        }
        return (in);
    }
    
    /**
     * Drops empty fields because separator runs are stripped before each search: "a;;b;" gives
     * {"a", "b"}.
     */
    public static String[] getSeparatedValues (String line, int sepchar)
    {
        Vector res = new Vector();
        line = removeFirstSepchar (line, sepchar);
        
        int index = line.indexOf (sepchar);
        while (index > 0)
        {
            res.addElement (line.substring (0, index));
	    line = line.substring (index+1, line.length());
            line = removeFirstSepchar (line, sepchar);
            index = line.indexOf (sepchar);
        }
        if (line.length() > 0)
            res.addElement (line);
        String t[] = new String[res.size()];
        res.toArray (t);
        return (t);
    }
    
    
    /**
     * Accepts a comma as decimal mark, so "1,5" gives 1.5; null or unparsable input returns def.
     */
    public static double getDouble (String in, double def)
    {
        try {
        in = in.replace (',', '.');
        return (Double.valueOf (in).doubleValue());
        }
        catch (Exception e)
        {
            return (def);
        }
    }

    
    /*
     *   Gauss-Jordan-Algorithmus
     */
    private void GLSL (int nz, int ns)
    {
        // For each pivot column j, a zero pivot is repaired by adding the first lower row with a
        // nonzero entry there, row j is divided by the pivot, and column j is cleared from every
        // other row.
        for (int j=0; j<ns-1; j++)
        {
            double q = m [j*ns + j];
            if (q == 0)
            {
                for (int i=j+1; i<nz; i++)
                {
                    if (m[i*ns + j] != 0)
	            {
                        for (int k=0; k<ns; k++)
                             m[j*ns + k] += m[i*ns + k];
                        q = m[j*ns + j];
		        break;
	            }
                 }
            }
            if (q != 0)
            {
                for (int k=0; k<ns; k++)
                    m[j*ns + k] = m[j*ns + k] / q;
            }
            for (int i=0; i<nz; i++)
	    {
                if (i != j)
                {
                   q = m[i*ns + j];
	           for (int k=0; k<ns; k++)
                       m[i*ns + k] -= q * m[j*ns + k];
                }
             }
        }
    }
    
    
    /**
     * Uses five sample points unless args[0] holds "first:second;..." pairs, where second becomes
     * x and first y; unparsable fields become 0.0.
     */
    public static void main (String args[])
    {
        Vector<DPoint> example = new Vector<DPoint>();
        example.addElement (new DPoint ((double) 1, 117.96));
	example.addElement (new DPoint (1.17, 141.26));
        example.addElement (new DPoint (1.23, 161.92));
        example.addElement (new DPoint (1.28, 184.10));
        example.addElement (new DPoint (1.33, 210.78));
        if (args != null && args.length > 0 && (args[0] != null))
        {
            String floorlist = args[0];
            if (floorlist.length() > 0) 
            {
                String pairs[] = Utils.getSeparatedValuesS (floorlist, ';');
                if (pairs != null && pairs.length > 0) 
                {
                    example = new Vector<DPoint>();
                    for (int n=0; n<pairs.length; n++)
                    {
                        String v[] = Utils.getSeparatedValuesS (pairs[n], ':');
                        if (v != null && v.length > 1)
                        {           
                            double f = getDouble (v[1], 0.0);
                            double p = getDouble (v[0], 0.0);
                            example.addElement (new DPoint (f, p));
                        }
                    }
                }
            }
        }
    }   
}
