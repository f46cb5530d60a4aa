/*
 * Numeric codes for a command protocol, with a lookup table naming each one. Codes fall in three
 * bands: commands from 100 to 159, the OK and ERR_ replies from 200 to 213, and status messages
 * from 300 to 325. The constructor fills the static thecom table indexed by code, each row holding
 * the constant's name, a short keyword and an argument template, so an instance must be built
 * before thecom is read.
 */
package com.dorviza.dfs.grapholas.Com;

public class Cdid_Commands {
/**
 * CMD_MIN is the lowest code in use; CMD_MAX equals the row count of thecom, so a code must be
 * below CMD_MAX, at most 325, to index it.
 */
public static final int CMD_MIN = 100;
public static final int CMD_MAX = 326;
public static final int VER_MAJOR = 1;
public static final int VER_MINOR = 0;

public static final int DEFPORT = 5544;
/**
 * Command codes; 121 and 123 to 157 are unassigned, so their thecom rows stay null.
 */
public static final int CMD_NOP = 100;
public static final int CMD_ADD = 101;
public static final int CMD_SETSTATE = 102;
public static final int CMD_DELETE = 103;
public static final int CMD_LIST = 104;
public static final int CMD_JOBCOUNT = 105;
public static final int CMD_VERSION = 106;
public static final int CMD_IPLIST = 107;
public static final int CMD_SETATTR = 108;
public static final int CMD_GLOBAL_PAR = 109;
public static final int CMD_SETNAME = 110;
public static final int CMD_SERVER_STAT = 111;
public static final int CMD_DISK = 112;
public static final int CMD_GETFILE = 113;
public static final int CMD_CDIADD = 114;
public static final int CMD_CDIRM = 115;
public static final int CMD_CDILIST = 116;
public static final int CMD_QLIST = 117;
public static final int CMD_CANCEL = 118;
public static final int CMD_SETVAL = 119;
public static final int CMD_CANCEL_ACK = 120;
public static final int CMD_SETPRI = 122;
public static final int CMD_DISC = 158;
public static final int CMD_SHUTDOWN = 159;
/**
 * Reply codes: OK is 200 and errors follow, with 207 to 209 unassigned.
 */
public static final int OK = 200;
public static final int ERR_NOTFOUND = 201;
public static final int ERR_AGAIN = 202;
public static final int ERR_INVAL = 203;
public static final int ERR_PAR = 204;
public static final int ERR_PERM = 205;
public static final int ERR_STATE = 206;
public static final int ERR_DEADLOCK = 210;
public static final int ERR_SYS = 211;
public static final int ERR_FAULT = 212;
public static final int ERR_NOTSUP = 213;
/**
 * Status codes run 300 to 309 and 320 to 325; 310 to 319 are unassigned.
 */
public static final int STS_STATE = 300;
public static final int STS_STATEHOST = 301;
public static final int STS_STATEJOB = 302;
public static final int STS_LIST = 303;
public static final int STS_JOBCOUNT = 304;
public static final int STS_VERSION = 305;
public static final int STS_IPLIST = 306;
public static final int STS_TEXT = 307;
public static final int STS_FILEDATA = 308;
public static final int STS_EMPTY = 309;  
public static final int STS_JOB = 320;
public static final int STS_GLOBAL_PAR = 321;
public static final int STS_CDILIST = 322;
public static final int STS_QLIST = 323;
public static final int STS_SERVER = 324;
public static final int STS_DISK = 325;




/**
 * 326 rows by 3 columns, indexed by code then column; rows below 100 and unassigned codes are
 * never written and remain null. Being static, it is shared by every instance and rewritten with
 * the same values on each construction.
 */
public static String thecom[][]=new String[326][3];

public Cdid_Commands() {
// Column 0 is the constant name, column 1 a short keyword, column 2 a template whose first
// character is a one-letter marker ('-', 'q', 's' or 'm') followed by the argument pattern; for
// code 101 the marker is 'q' and the pattern URL=<#> [KEY=<#>].
thecom[100][0]="CMD_NOP"; thecom[100][1]="nop"; thecom[100][2]="-";
thecom[101][0]="CMD_ADD"; thecom[101][1]="add"; thecom[101][2]="qURL=<#> [KEY=<#>]";
thecom[102][0]="CMD_SETSTATE"; thecom[102][1]="setstate"; thecom[102][2]="qID=<#>|KEY=<#> STATE=<#> [CDI=<#>] [QID=<#>]";
thecom[103][0]="CMD_DELETE"; thecom[103][1]="delete"; thecom[103][2]="qID=<#>|KEY=<#>";
// Here the template is the marker alone, so the pattern is empty.
thecom[104][0]="CMD_LIST"; thecom[104][1]="list"; thecom[104][2]="q";
thecom[105][0]="CMD_JOBCOUNT"; thecom[105][1]="count"; thecom[105][2]="q";
thecom[106][0]="CMD_VERSION"; thecom[106][1]="version"; thecom[106][2]="-";
thecom[107][0]="CMD_IPLIST"; thecom[107][1]="iplist"; thecom[107][2]="-";
// [<name>=<value>]* stands for zero or more name=value pairs after the marker.
thecom[108][0]="CMD_SETATTR"; thecom[108][1]="set"; thecom[108][2]="-[<name>=<value>]*";
thecom[109][0]="CMD_GLOBAL_PAR"; thecom[109][1]="global"; thecom[109][2]="-[<name>=<value>]*";
thecom[110][0]="CMD_SETNAME"; thecom[110][1]="setname"; thecom[110][2]="-[NAME=<#>]";
thecom[111][0]="CMD_SERVER_STAT"; thecom[111][1]="srv_stat"; thecom[111][2]="-";
thecom[112][0]="CMD_DISK"; thecom[112][1]="disksize"; thecom[112][2]="q";
thecom[113][0]="CMD_GETFILE"; thecom[113][1]="getfile"; thecom[113][2]="qNAME=<#>";
thecom[114][0]="CMD_CDIADD"; thecom[114][1]="cdiadd"; thecom[114][2]="-IP=<#> [NAME=<#>]";
thecom[115][0]="CMD_CDIRM"; thecom[115][1]="cdirm"; thecom[115][2]="-IP=<#>";
thecom[116][0]="CMD_CDILIST"; thecom[116][1]="cdilist"; thecom[116][2]="-";
thecom[117][0]="CMD_QLIST"; thecom[117][1]="qlist"; thecom[117][2]="-IP=<#>";
thecom[118][0]="CMD_CANCEL"; thecom[118][1]="cancel"; thecom[118][2]="qID=<#>|KEY=<#>";
thecom[119][0]="CMD_SETVAL"; thecom[119][1]="setval"; thecom[119][2]="qID=<#>|KEY=<#> [<name>=<value>]*";
// Row 122 is written before row 120; rows are independent, so the order of these assignments does
// not matter.
thecom[122][0]="CMD_SETPRI"; thecom[122][1]="setpri"; thecom[122][2]="qID=<#>|KEY=<#> [<name>=<value>] [<name>=<value>]*";
thecom[120][0]="CMD_CANCEL_ACK"; thecom[120][1]="canack"; thecom[120][2]="qID=<#>|KEY=<#> CANCEL=<#>";
thecom[158][0]="CMD_DISC"; thecom[158][1]="disc"; thecom[158][2]="-";
thecom[159][0]="CMD_SHUTDOWN"; thecom[159][1]="shutdown"; thecom[159][2]="s";
// Reply rows: most templates are '-' alone, while ERR_FAULT carries REASON=<#>.
thecom[200][0]="OK"; thecom[200][1]="OK"; thecom[200][2]="-";
thecom[201][0]="ERR_NOTFOUND"; thecom[201][1]="Enotfound"; thecom[201][2]="-";
thecom[202][0]="ERR_AGAIN"; thecom[202][1]="Eagain"; thecom[202][2]="-";
thecom[203][0]="ERR_INVAL"; thecom[203][1]="Einval"; thecom[203][2]="-";
thecom[204][0]="ERR_PAR"; thecom[204][1]="Eparam"; thecom[204][2]="-";
thecom[205][0]="ERR_PERM"; thecom[205][1]="Eaccess"; thecom[205][2]="-";
thecom[206][0]="ERR_STATE"; thecom[206][1]="Estate"; thecom[206][2]="-";
thecom[210][0]="ERR_DEADLOCK"; thecom[210][1]="Edeadlock"; thecom[210][2]="-";
thecom[211][0]="ERR_SYS"; thecom[211][1]="Esys"; thecom[211][2]="-";
thecom[212][0]="ERR_FAULT"; thecom[212][1]="Efault"; thecom[212][2]="-REASON=<#>";
thecom[213][0]="ERR_NOTSUP"; thecom[213][1]="Enotsup"; thecom[213][2]="-";
// STS_STATE and STS_LIST share the same template, so only the keyword in column 1 tells them
// apart.
thecom[300][0]="STS_STATE"; thecom[300][1]="STSstate"; thecom[300][2]="qID=<#> [KEY=<#>] URL=<#> STATE=<#> [HOST=<#>] [QID=<#>]";
thecom[301][0]="STS_STATEHOST"; thecom[301][1]="STSstatehost"; thecom[301][2]="qHOST=<#> STATE=<#>";
thecom[302][0]="STS_STATEJOB"; thecom[302][1]="STSstatejob"; thecom[302][2]="qHOST=<#> QID=<#> STATE=<#>";
thecom[303][0]="STS_LIST"; thecom[303][1]="STSjoblist"; thecom[303][2]="qID=<#> [KEY=<#>] URL=<#> STATE=<#> [HOST=<#>] [QID=<#>]";
thecom[304][0]="STS_JOBCOUNT"; thecom[304][1]="STScount"; thecom[304][2]="qNJOBS=<#>";
thecom[305][0]="STS_VERSION"; thecom[305][1]="STSversion"; thecom[305][2]="-VERSION=<major>.<minor> OS=<os>/<cpu> CDID=<ver>/<build>";
thecom[306][0]="STS_IPLIST"; thecom[306][1]="STSiplist"; thecom[306][2]="-IP=<#> FLAGS=<#> [SELF]";
thecom[307][0]="STS_TEXT"; thecom[307][1]="STStext"; thecom[307][2]="q<text>";
thecom[308][0]="STS_FILEDATA"; thecom[308][1]="STSfiledata"; thecom[308][2]="q<text>";
thecom[309][0]="STS_EMPTY"; thecom[309][1]="Eempty"; thecom[309][2]="-TYPE=<#>"; 
thecom[320][0]="STS_JOB"; thecom[320][1]="STSjob"; thecom[320][2]="qID=<#> EXIT=<#> [KEY=<#>]";
thecom[321][0]="STS_GLOBAL_PAR"; thecom[321][1]="STSglobal"; thecom[321][2]="m[<name>=<value>]*";
thecom[322][0]="STS_CDILIST"; thecom[322][1]="STScdilist"; thecom[322][2]="-IP=<#> [NAME=<#>] F=<#> STATE=<#>";
thecom[323][0]="STS_QLIST"; thecom[323][1]="STSqlist"; thecom[323][2]="-IP=<#> ID=<#> STATE=<#> ICNT=<#>";
thecom[324][0]="STS_SERVER"; thecom[324][1]="STSserver"; thecom[324][2]="-<pre formatted (us-ascii) text>";
thecom[325][0]="STS_DISK"; thecom[325][1]="STSdisk"; thecom[325][2]="qSPOOLSZ=<#>";

}



}
