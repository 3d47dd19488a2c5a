/*
 * Computes integer trigonometry on whole degrees from two lookup tables indexed 0 to 90, with
 * results scaled by SCALE. sin folds any angle onto its table by symmetry, and cos reuses sin.
 * asin and atan2 search a table linearly and return the nearer of two neighbouring degrees.
 */
package spider;

public class TrigTables{


public static int sinTable[] ={
0,174,348,523,697,871,1045,1218,1391,1564,1736,1908,2079,2249,2419,
2588,2756,2923,3090,3255,3420,3583,3746,3907,4067,4226,4383,
4539,4694,4848,4999,5150,5299,5446,5591,5735,5877,6018,6156,
6293,6427,6560,6691,6819,6946,7071,7193,7313,7431,7547,7660,
7771,7880,7986,8090,8191,8290,8386,8480,8571,8660,8746,8829,
8910,8987,9063,9135,9205,9271,9335,9396,9455,9510,9563,9612,
9659,9702,9743,9781,9816,9848,9876,9902,9925,9945,9961,9975,
9986,9993,9998,10000
};

public static int tanTable[] ={0,
174,349,524,699,874,1051,1227,1405,1583,1763,1943,2125,2308,2493,2679,
2867,3057,3249,3443,3639,3838,4040,4244,4452,4663,4877,5095,5317,
5543,5773,6008,6248,6494,6745,7002,7265,7535,7812,8097,8390,8692,
9004,9325,9656,9999,10355,10723,11106,11503,11917,12348,12799,13270,
13763,14281,14825,15398,16003,16642,17320,18040,18807,19626,20503,
21445,22460,23558,24750,26050,27474,29042,30776,32708,34874,37320,
40107,43314,47046,51445,56712,63137,71153,81443,95143,114300,143006,
190811,286362,572898};


public static final int SCALE =10000;

/**
 * Folds deg into 0..180 and mirrors values above 90, then sets the sign from deg and from whether
 * |deg%360| lies past 180. For example, deg 200 reads entry 20 negated, deg -30 reads entry 30
 * negated, and deg 0 gives 0.
 */
public static int sin(int deg) {
try {
        int x=0,y=0;
        int index=Math.abs(deg%180);
        x=Math.abs(deg%360);
        if (index <= 90) {
                y = sinTable[index];
                x=signum(x-180);
        }
        else {
                y = sinTable[180 - index];
                x=signum(x-180);
        }
        int returnValue = y*signum(deg)*x*-1;
        return returnValue;
}
catch (Exception e) {
        System.out.println(e.toString());
}
 return 0;
}

public static int cos(int deg) {
        return sin(90-deg);
}

/**
 * Loop counter in a static field that asin and atan2 both reset and reuse.
 */
static private int searchIndex=80;

/**
 * Finds the first entry above |v| and returns whichever neighbour is nearer: 5000 lies between
 * entry 30 (4999) and entry 31 (5150), giving 30. |v| equal to SCALE runs past the loop and gives
 * 90.
 */
public static int asin(int v) {
if (v > SCALE || v < -SCALE) {
        System.out.println(
                "error in arcsin for v<" + -SCALE + " or v>" + SCALE);
        return -1;
}
int absV=Math.abs(v);
for (searchIndex = 0; searchIndex < 90; searchIndex++) {
        if (absV < sinTable[searchIndex + 1]) {
                if ((absV - sinTable[searchIndex]) <
                        (sinTable[searchIndex + 1] - absV)) {
                        return (searchIndex) * signum(v);
                } else {
                        return signum(v) * (searchIndex + 1);
                }
        }
}
return searchIndex * signum(v);
}


/**
 * Compares |y*SCALE/x| with the second table. For x=-1, y=1 the ratio is 10000, whose nearest
 * entry is 45, giving 180-45 = 135. x of 0 gives ±90, or 0 when y is also 0.
 */
public static int atan2(int x,int y) {
try {
        if (x==0) {
                return 90*signum(y);
        }

        int index=Math.abs(y*SCALE/x);
        // A negative x mirrors the angle a to 180-a, a negative y to -a; both give 180+a.
        int plus=0;
        int sign=1;
        if (signum(x)==-1) {
                plus=180;
                sign=-1;
        }
        if (signum(y)==-1)
                sign=-sign;
        for (searchIndex=0;searchIndex<89;searchIndex++) {
                if ( (index)<tanTable[searchIndex+1]) {
                        if ( (index-tanTable[searchIndex])<(tanTable[searchIndex+1]-index) ) {

                                return plus+sign*searchIndex;
                        }
                        else {
                                return plus+sign*(searchIndex+1);
                        }
                }
        }
        return plus+sign*searchIndex;
}
catch (Exception e) {
System.out.println(e.toString());
}
return 0;
}


public static int signum(int v) {
if(v<0) return -1;
else if(v==0) return 0;
else return 1;
}

public static int negativeSign(int x) {
        if (x<=0)
                return -1;
        else
                return 1;
}


}
