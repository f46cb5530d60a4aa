package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

/**
 * Fixed point lists for exercising the plugin geometry code without loading real input. The class
 * has no fields, so every getter builds and returns a new Vector on each call. A caller may change
 * or reorder its copy without affecting later calls. Insertion order is the path order, so
 * reordering or dropping a line changes the shape.
 */
public class TestData {

	/**
	 * Ten-point open polyline made only of axis-parallel runs and 45-degree steps. The last point
	 * (34.3112,205.2532) is not equal to the first, so code that expects a closed ring will see
	 * one edge fewer.
	 */
	public Vector<DPoint> getDWRight(){
		Vector<DPoint> t = new Vector<DPoint>();
		// The right-hand corners are cut by short diagonals of 0.0423 in x and y, for example
		// 35.8775 to 35.9198 and 206.8195 to 206.7772.
		t.addElement(new DPoint(35.8775,206.8195));
		t.addElement(new DPoint(35.9198,206.7772));
		// Vertical run from 206.7772 down to 205.2532, a length of 1.524, which is 36 steps of
		// 0.0423.
		t.addElement(new DPoint(35.9198,205.2532));
		t.addElement(new DPoint(35.8775,205.2108));
		t.addElement(new DPoint(35.6658,205.2108));
		t.addElement(new DPoint(35.6235,205.2532));
		t.addElement(new DPoint(35.6235,206.5232));
		// The left-hand corners have no diagonal cut, so one shape holds both cut and square
		// corners. The horizontal run here is 35.6235 - 33.0412 = 2.5823 long.
		t.addElement(new DPoint(33.0412,206.5232));
		t.addElement(new DPoint(33.0412,205.2532));
		// This run of 1.27 to the right stops short of the start point instead of closing the
		// outline.
		t.addElement(new DPoint(34.3112,205.2532));	
		return t;
	}
	/**
	 * Forty points running up and to the left. x never increases and y never decreases, so any
	 * index past 0 lies at or above and left of point 0.
	 */
	public Vector<DPoint> getContourData(){
		Vector<DPoint> t = new Vector<DPoint>();
		
		// The first segment is a single 45-degree step: x drops by 0.2117 and y rises by 0.2117.
		t.addElement(new DPoint(133.5405,279.9715));  // 0
		t.addElement(new DPoint(133.3288, 280.1832));   // 1
		// Most later pairs alternate between a short vertical rise of 0.0423 at a fixed x and a
		// longer 45-degree diagonal. Index 4 to 5 is a horizontal step instead, and it breaks that
		// pattern.
		t.addElement(new DPoint(133.3288,280.2255)); 
		t.addElement(new DPoint(133.1595, 280.3948)); 
		t.addElement(new DPoint(133.1595,280.4372));
		t.addElement(new DPoint(133.1172, 280.4372));
		t.addElement(new DPoint(133.0748, 280.4795));
		t.addElement(new DPoint(133.0748,280.5218));
		t.addElement(new DPoint(132.8632, 280.7335));
		t.addElement(new DPoint(132.8632,280.7758));
		t.addElement(new DPoint(132.6092, 281.0298));
		t.addElement(new DPoint(132.6092,281.0722));
		t.addElement(new DPoint(132.4398, 281.2415));
		t.addElement(new DPoint(132.4398,281.2838));
		t.addElement(new DPoint(132.1435, 281.5802));
		t.addElement(new DPoint(132.1435,281.6225));
		t.addElement(new DPoint(131.9318, 281.8342));
		t.addElement(new DPoint(131.9318,281.8765));
		t.addElement(new DPoint(131.7202, 282.0882));
		t.addElement(new DPoint(131.7202,282.1305));
		t.addElement(new DPoint(131.5085, 282.3422));
		t.addElement(new DPoint(131.5085,282.3845));
		t.addElement(new DPoint(131.2122, 282.6808));
		t.addElement(new DPoint(131.2122,282.7232));
		t.addElement(new DPoint(131.0005, 282.9348)); 
		t.addElement(new DPoint(131.0005,282.9772));
		t.addElement(new DPoint(130.7888, 283.1888));
		t.addElement(new DPoint(130.7888,283.2312));
		t.addElement(new DPoint(130.5348, 283.4852)); 
		t.addElement(new DPoint(130.5348,283.5275));
		t.addElement(new DPoint(130.2808, 283.7815)); 
		t.addElement(new DPoint(130.2808,283.8238));
		t.addElement(new DPoint(130.0692, 284.0355));
		t.addElement(new DPoint(130.0692,284.0778));
		t.addElement(new DPoint(129.8575, 284.2895));
		t.addElement(new DPoint(129.8575,284.3318));
		t.addElement(new DPoint(129.5612, 284.6282));
		t.addElement(new DPoint(129.5612,284.6705));
		t.addElement(new DPoint(129.3495, 284.8822));
		t.addElement(new DPoint(129.3495,284.9245));		
		return t;
	}

	/**
	 * Nineteen points forming a single bump. x never decreases. y climbs from 29.9085 to a peak of
	 * 30.5435 and then comes back down. The first and last points share y = 29.9085 but differ in
	 * x (51.0328 and 52.0912).
	 */
	public Vector<DPoint> get67DataUnten(){
		Vector<DPoint> t = new Vector<DPoint>();
		
		t.addElement(new DPoint(51.0328,29.9085));  // 0
		t.addElement(new DPoint(51.2445, 30.1202));   // 1
		t.addElement(new DPoint(51.2868,30.1202)); 
		t.addElement(new DPoint(51.4985, 30.3318)); 
		t.addElement(new DPoint(51.5408,30.3318));
		t.addElement(new DPoint(51.7525, 30.5435));
		// This is the flat top of the bump. Indices 5 and 6 both have y = 30.5435, and the
		// horizontal run between them is 0.0847 long.
		t.addElement(new DPoint(51.8372,30.5435));
		t.addElement(new DPoint(51.8795, 30.5012));
		t.addElement(new DPoint(51.8795,30.4588));
		t.addElement(new DPoint(51.9218, 30.4165));
		t.addElement(new DPoint(51.9218,30.3318));
		t.addElement(new DPoint(51.9642, 30.2895));
		t.addElement(new DPoint(51.9642,30.2472));
		t.addElement(new DPoint(52.0065, 30.2048));
		t.addElement(new DPoint(52.0065,30.1202));
		t.addElement(new DPoint(52.0488, 30.0778));
		t.addElement(new DPoint(52.0488,30.0355));
		t.addElement(new DPoint(52.0912, 29.9932)); 
		// The descent ends on the starting height, but the list is not closed back to point 0.
		t.addElement(new DPoint(52.0912,29.9085));		
		return t;
	}
	/**
	 * A 270-point staircase curve. x never increases and y always decreases along it. The vertical
	 * drops get shorter and the diagonal steps get longer toward the end, so the direction turns
	 * from nearly vertical toward 45 degrees.
	 */
	public Vector<DPoint> contour(){
		Vector<DPoint> t = new Vector<DPoint>();
		
		t.addElement(new DPoint(212.6192,233.6165));  // 0
		// The first segment is one long vertical edge of 233.6165 - 207.4968 = 26.1197. Everything
		// after it is fine steps of about 0.0423, so tests get both a long edge and very short
		// edges in one path.
		t.addElement(new DPoint(212.6192,207.4968));  
		// From here the points alternate between a 45-degree step of (-0.0423, -0.0423) and a
		// vertical drop at a fixed x. The drops shrink from 0.8467 here to 0.0423 further down.
		t.addElement(new DPoint(212.5768, 207.4545));  
		t.addElement(new DPoint(212.5768,206.6078)); 
		t.addElement(new DPoint(212.5345, 206.5655));
		t.addElement(new DPoint(212.5345, 205.9305));
		t.addElement(new DPoint(212.4922,205.8882)); 
		t.addElement(new DPoint(212.4922,205.2532));
		t.addElement(new DPoint(212.4498, 205.2108));
		t.addElement(new DPoint(212.4498,204.7875));
		t.addElement(new DPoint(212.4075, 204.7452));
		t.addElement(new DPoint(212.4075, 204.4065));
		t.addElement(new DPoint(212.3652,204.3642));
		t.addElement(new DPoint(212.3652,204.0255));
		t.addElement(new DPoint(212.3228, 203.9832));
		t.addElement(new DPoint(212.3228, 203.6022));
		t.addElement(new DPoint(212.2805, 203.5598));
		t.addElement(new DPoint(212.2805, 203.2635));
		t.addElement(new DPoint(212.2382,203.2212));
		t.addElement(new DPoint(212.2382, 202.9672));
		t.addElement(new DPoint(212.1958, 202.9248));
		t.addElement(new DPoint(212.1958, 202.6708));
		t.addElement(new DPoint(212.1535,202.6285));
		t.addElement(new DPoint(212.1535,202.3322));
		t.addElement(new DPoint(212.1112, 202.2898));
		t.addElement(new DPoint(212.1112, 202.0782));
		t.addElement(new DPoint(212.0688,202.0358));
		t.addElement(new DPoint(212.0688, 201.8242));
		t.addElement(new DPoint(212.0265, 201.7818));
		t.addElement(new DPoint(212.0265, 201.5702));
		t.addElement(new DPoint(211.9842,201.5278));
		t.addElement(new DPoint(211.9842,201.3162));
		t.addElement(new DPoint(211.9418, 201.2738));
		t.addElement(new DPoint(211.9418, 201.0622));
		t.addElement(new DPoint(211.8995,201.0198));
		t.addElement(new DPoint(211.8995, 200.8505));
		t.addElement(new DPoint(211.8572, 200.8082));
		t.addElement(new DPoint(211.8572, 200.6388));
		t.addElement(new DPoint(211.8148,200.5965));
		t.addElement(new DPoint(211.8148, 200.4272));
		t.addElement(new DPoint(211.7725, 200.3848));
		t.addElement(new DPoint(211.7725, 200.1732));
		t.addElement(new DPoint(211.7302,200.1308));
		t.addElement(new DPoint(211.7302, 199.9615));
		t.addElement(new DPoint(211.6878, 199.9192));
		t.addElement(new DPoint(211.6878,199.7922));
		t.addElement(new DPoint(211.6455, 199.7498));
		t.addElement(new DPoint(211.6455, 199.6228));
		t.addElement(new DPoint(211.6032,199.5805));
		t.addElement(new DPoint(211.6032,199.3688));
		t.addElement(new DPoint(211.5608, 199.3265));
		t.addElement(new DPoint(211.5608, 199.1995));
		t.addElement(new DPoint(211.5185,199.1572));
		t.addElement(new DPoint(211.5185,199.0302));
		t.addElement(new DPoint(211.4762, 198.9878));
		t.addElement(new DPoint(211.4762, 198.8608));
		t.addElement(new DPoint(211.4338,198.8185));
		t.addElement(new DPoint(211.4338,198.6915));
		t.addElement(new DPoint(211.3915, 198.6492));
		t.addElement(new DPoint(211.3915, 198.4798));
		t.addElement(new DPoint(211.3492,198.4375));
		t.addElement(new DPoint(211.3492, 198.3528));
		t.addElement(new DPoint(211.3068, 198.3105));
		t.addElement(new DPoint(211.3068, 198.1835));
		t.addElement(new DPoint(211.2645,198.1412));
		t.addElement(new DPoint(211.2645,198.0142));
		t.addElement(new DPoint(211.2222,197.9718));
		t.addElement(new DPoint(211.2222, 197.8448));
		t.addElement(new DPoint(211.1798, 197.8025));
		t.addElement(new DPoint(211.1798, 197.6755));
		t.addElement(new DPoint(211.1375, 197.6332));
		t.addElement(new DPoint(211.1375, 197.5485));
		t.addElement(new DPoint(211.0952, 197.5062));
		t.addElement(new DPoint(211.0952,197.3792));
		t.addElement(new DPoint(211.0528, 197.3368));
		t.addElement(new DPoint(211.0528, 197.2098));
		t.addElement(new DPoint(211.0105, 197.1675));
		t.addElement(new DPoint(211.0105, 197.0828));
		t.addElement(new DPoint(210.9682, 197.0405));
		t.addElement(new DPoint(210.9682,196.9558));
		t.addElement(new DPoint(210.9258, 196.9135));
		t.addElement(new DPoint(210.9258, 196.7865));
		t.addElement(new DPoint(210.8835, 196.7442));
		t.addElement(new DPoint(210.8835, 196.6172));
		t.addElement(new DPoint(210.8412, 196.5748));
		t.addElement(new DPoint(210.8412, 196.4902));
		t.addElement(new DPoint(210.7988, 196.4478));
		t.addElement(new DPoint(210.7988, 196.3632));
		t.addElement(new DPoint(210.7565, 196.3208));
		t.addElement(new DPoint(210.7565,196.2362));
		t.addElement(new DPoint(210.7142, 196.1938));
		t.addElement(new DPoint(210.7142,196.1092));
		t.addElement(new DPoint(210.6718, 196.0668));
		t.addElement(new DPoint(210.6718, 195.9822));
		t.addElement(new DPoint(210.6295, 195.9398));
		t.addElement(new DPoint(210.6295,195.8552));
		t.addElement(new DPoint(210.5872, 195.8128));
		t.addElement(new DPoint(210.5872, 195.7282));
		t.addElement(new DPoint(210.5448, 195.6858));
		t.addElement(new DPoint(210.5448,195.6012));
		t.addElement(new DPoint(210.5025, 195.5588));
		t.addElement(new DPoint(210.5025, 195.4742));
		t.addElement(new DPoint(210.4602, 195.4318));
		t.addElement(new DPoint(210.4602,195.3472));
		t.addElement(new DPoint(210.4178, 195.3048));
		t.addElement(new DPoint(210.4178, 195.2202));
		t.addElement(new DPoint(210.3755, 195.1778));
		t.addElement(new DPoint(210.3755,195.0932));
		t.addElement(new DPoint(210.3332, 195.0508));
		t.addElement(new DPoint(210.3332, 194.9662));
		t.addElement(new DPoint(210.2908, 194.9238));
		t.addElement(new DPoint(210.2908, 194.8392));
		t.addElement(new DPoint(210.2485, 194.7968));
		t.addElement(new DPoint(210.2485, 194.7545));
		t.addElement(new DPoint(210.2062, 194.7122));
		t.addElement(new DPoint(210.2062,194.6275));
		t.addElement(new DPoint(210.1638, 194.5852));
		t.addElement(new DPoint(210.1638,194.5428));
		t.addElement(new DPoint(210.1215, 194.5005));
		t.addElement(new DPoint(210.1215, 194.3735));
		t.addElement(new DPoint(210.0792, 194.3312));
		t.addElement(new DPoint(210.0792, 194.2888));
		t.addElement(new DPoint(210.0368, 194.2465));
		t.addElement(new DPoint(210.0368, 194.1618));
		t.addElement(new DPoint(209.9945, 194.1195));
		t.addElement(new DPoint(209.9945, 194.0772));
		t.addElement(new DPoint(209.9522, 194.0348));
		t.addElement(new DPoint(209.9522, 193.9502));
		t.addElement(new DPoint(209.9098, 193.9078));
		t.addElement(new DPoint(209.9098, 193.8655));
		t.addElement(new DPoint(209.8675, 193.8232));
		t.addElement(new DPoint(209.8675, 193.7385));
		t.addElement(new DPoint(209.8252, 193.6962));
		t.addElement(new DPoint(209.8252, 193.6538));
		t.addElement(new DPoint(209.7828, 193.6115));
		t.addElement(new DPoint(209.7828, 193.5268));
		t.addElement(new DPoint(209.7405, 193.4845));
		t.addElement(new DPoint(209.7405, 193.3998));
		t.addElement(new DPoint(209.6982, 193.3575));
		t.addElement(new DPoint(209.6982, 193.3152));
		t.addElement(new DPoint(209.6558, 193.2728));
		t.addElement(new DPoint(209.6558, 193.2305));
		t.addElement(new DPoint(209.6135, 193.1882));
		t.addElement(new DPoint(209.6135, 193.1035));
		t.addElement(new DPoint(209.5712, 193.0612));
		t.addElement(new DPoint(209.5712, 193.0188));
		t.addElement(new DPoint(209.5288, 192.9765));
		t.addElement(new DPoint(209.5288, 192.9342));
		t.addElement(new DPoint(209.4865, 192.8918));
		t.addElement(new DPoint(209.4865, 192.8072));
		t.addElement(new DPoint(209.4442, 192.7648));
		t.addElement(new DPoint(209.4442, 192.7225));
		t.addElement(new DPoint(209.4018, 192.6802));
		t.addElement(new DPoint(209.4018, 192.5955));
		t.addElement(new DPoint(209.3595, 192.5532));
		t.addElement(new DPoint(209.3595, 192.5108));
		t.addElement(new DPoint(209.3172, 192.4685));
		t.addElement(new DPoint(209.3172, 192.4262));
		t.addElement(new DPoint(209.2748, 192.3838));
		t.addElement(new DPoint(209.2748, 192.3415));
		t.addElement(new DPoint(209.2325, 192.2992));
		t.addElement(new DPoint(209.2325, 192.2568));
		t.addElement(new DPoint(209.1902, 192.2145));
		t.addElement(new DPoint(209.1902, 192.1722));
		t.addElement(new DPoint(209.1478, 192.1298));
		t.addElement(new DPoint(209.1478, 192.0452));
		// This is the first diagonal that spans two grid steps (-0.0846 in x, -0.0847 in y). It is
		// followed by a short vertical drop, as before.
		t.addElement(new DPoint(209.0632, 191.9605));
		t.addElement(new DPoint(209.0632, 191.8758));
		t.addElement(new DPoint(209.0208, 191.8335));
		t.addElement(new DPoint(209.0208, 191.7912));
		t.addElement(new DPoint(208.9785, 191.7488));
		t.addElement(new DPoint(208.9785, 191.7065));
		t.addElement(new DPoint(208.9362, 191.6642));
		t.addElement(new DPoint(208.9362, 191.6218));
		t.addElement(new DPoint(208.8938, 191.5795));
		t.addElement(new DPoint(208.8938, 191.5372));
		t.addElement(new DPoint(208.8515, 191.4948));
		t.addElement(new DPoint(208.8515, 191.4525));
		t.addElement(new DPoint(208.8092, 191.4102));
		t.addElement(new DPoint(208.8092, 191.3678));
		t.addElement(new DPoint(208.7668, 191.3255));
		t.addElement(new DPoint(208.7668, 191.2832));
		t.addElement(new DPoint(208.7245, 191.2408));
		t.addElement(new DPoint(208.7245, 191.1985));
		t.addElement(new DPoint(208.6822, 191.1562));
		t.addElement(new DPoint(208.6822, 191.1138));
		t.addElement(new DPoint(208.6398, 191.0715));
		t.addElement(new DPoint(208.6398, 191.0292));
		t.addElement(new DPoint(208.5975, 190.9868));
		t.addElement(new DPoint(208.5975, 190.9445));
		t.addElement(new DPoint(208.5552, 190.9022));
		t.addElement(new DPoint(208.5552, 190.8598));
		t.addElement(new DPoint(208.5128, 190.8175));
		t.addElement(new DPoint(208.5128, 190.7752));
		t.addElement(new DPoint(208.4705, 190.7328));
		t.addElement(new DPoint(208.4705, 190.6905));
		t.addElement(new DPoint(208.4282, 190.6482));
		t.addElement(new DPoint(208.4282, 190.6058));
		t.addElement(new DPoint(208.3435, 190.5212));
		t.addElement(new DPoint(208.3435, 190.4365));
		t.addElement(new DPoint(208.2588, 190.3518));
		t.addElement(new DPoint(208.2588, 190.3095));
		t.addElement(new DPoint(208.2165, 190.2672));
		t.addElement(new DPoint(208.2165, 190.2248));
		t.addElement(new DPoint(208.1742, 190.1825));
		t.addElement(new DPoint(208.1742, 190.1402));
		t.addElement(new DPoint(208.1318, 190.0978));
		t.addElement(new DPoint(208.1318, 190.0555));
		t.addElement(new DPoint(208.0472, 189.9708));
		t.addElement(new DPoint(208.0472, 189.9285));
		t.addElement(new DPoint(208.0048, 189.8862));
		t.addElement(new DPoint(208.0048, 189.8438));
		t.addElement(new DPoint(207.9625, 189.8015));
		t.addElement(new DPoint(207.9625, 189.7592));
		t.addElement(new DPoint(207.8778, 189.6745));
		t.addElement(new DPoint(207.8778, 189.6322));
		t.addElement(new DPoint(207.8355, 189.5898));
		t.addElement(new DPoint(207.8355, 189.5475));
		t.addElement(new DPoint(207.7932, 189.5052));
		t.addElement(new DPoint(207.7932, 189.4628));
		t.addElement(new DPoint(207.7085, 189.3782));
		t.addElement(new DPoint(207.7085, 189.3358));
		t.addElement(new DPoint(207.6238, 189.2512));
		t.addElement(new DPoint(207.6238, 189.2088));
		t.addElement(new DPoint(207.5815, 189.1665));
		t.addElement(new DPoint(207.5815, 189.1242));
		t.addElement(new DPoint(207.4968, 189.0395));
		t.addElement(new DPoint(207.4968, 188.9972));
		t.addElement(new DPoint(207.4122, 188.9125));
		t.addElement(new DPoint(207.4122, 188.8702));
		t.addElement(new DPoint(207.3698, 188.8278));
		t.addElement(new DPoint(207.3698, 188.7855));
		t.addElement(new DPoint(207.2852, 188.7008));
		t.addElement(new DPoint(207.2852, 188.6585));
		t.addElement(new DPoint(207.2428, 188.6162));
		t.addElement(new DPoint(207.2428, 188.5738));
		t.addElement(new DPoint(207.1582, 188.4892));
		t.addElement(new DPoint(207.1582, 188.4468));
		t.addElement(new DPoint(207.0735, 188.3622));
		t.addElement(new DPoint(207.0735, 188.3198));
		t.addElement(new DPoint(206.9888, 188.2352));
		t.addElement(new DPoint(206.9888, 188.1928));
		t.addElement(new DPoint(206.9042, 188.1082));
		t.addElement(new DPoint(206.9042, 188.0658));
		t.addElement(new DPoint(206.8195, 187.9812));
		t.addElement(new DPoint(206.8195, 187.9388));
		// The diagonals grow to three steps here (-0.127 in x and y) and later to four and more.
		// Each one is still followed by a vertical drop of 0.0423.
		t.addElement(new DPoint(206.6925, 187.8118));
		t.addElement(new DPoint(206.6925, 187.7695));
		t.addElement(new DPoint(206.6078, 187.6848));
		t.addElement(new DPoint(206.6078, 187.6425));
		t.addElement(new DPoint(206.5232, 187.5578));
		t.addElement(new DPoint(206.5232, 187.5155));
		t.addElement(new DPoint(206.3962, 187.3885));
		t.addElement(new DPoint(206.3962, 187.3462));
		t.addElement(new DPoint(206.2692, 187.2192));
		t.addElement(new DPoint(206.2692, 187.1768));
		t.addElement(new DPoint(206.1422, 187.0498));
		t.addElement(new DPoint(206.1422, 187.0075));
		t.addElement(new DPoint(205.9728, 186.8382));
		t.addElement(new DPoint(205.9728, 186.7958));
		t.addElement(new DPoint(205.8458, 186.6688));
		t.addElement(new DPoint(205.8458, 186.6265));
		t.addElement(new DPoint(205.6342, 186.4148));
		t.addElement(new DPoint(205.6342, 186.3725));
		t.addElement(new DPoint(205.4225, 186.1608));
		t.addElement(new DPoint(205.4225, 186.1185));
		t.addElement(new DPoint(205.2532, 185.9492));
		t.addElement(new DPoint(205.2532, 185.9068));
		// The last diagonal is the longest at 0.381, which is nine steps of 0.0423. It ends at
		// (204.8722,185.4835), far from point 0, so the contour is open.
		t.addElement(new DPoint(204.8722, 185.5258));
		t.addElement(new DPoint(204.8722, 185.4835));
		
		return t;
		}
	

	
}
