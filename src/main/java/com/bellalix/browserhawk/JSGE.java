/*
 * Turns off nearly every detection test of the superclass: each void override writes nothing, and
 * each boolean override that returns false writes nothing. The boolean overrides that return true
 * each write one println to out, declaring a JavaScript variable with a fixed value or, for bhfx
 * and bhfv, one chosen by options.getOnlyJavaScript(). All state it uses (out, options) comes from
 * the superclass through the constructor.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

/**
 * This class writes a JavaScript report
 */
public class JSGE extends JSGIEW7 {
    /**
     * Empty bodies, so these script-writing steps add nothing to the page.
     */
    @Override
    public void getQTv() {}

    @Override
    public void getRPv() {}

    @Override
    public void testRPv() {}

    @Override
    public void isHere() {}

    @Override
    public void testFl() {}

    @Override
    public void plugV() {}

    @Override
    public void testDir() {}

	 /**
	  * Passes every argument unchanged to the superclass, which sets up out and options.
	  */
	 protected JSGE(String baseUrl, String postQS, BrowserInfo browserInfo, ExtendedOptions opt, PrintWriter writer, String host, String queryString){
		 super(baseUrl, postQS, browserInfo, opt, writer, host, queryString);
	    }

    /**
     * From here on, overrides returning false write no output at all.
     */
    @Override
    public boolean bhvb() {
        return false;
    }

    @Override
    public boolean bhic() {
        return false;
    }

    @Override
    public boolean bhsg() {
        return false;
    }

    @Override
    public boolean bhsi() {
        return false;
    }

    @Override
    public boolean bhmj() {
        return false;
    }

    @Override
    public boolean bhxm() {
        return false;
    }

    @Override
    public boolean bhip() {
        return false;
    }

    @Override
    public boolean bhpc() {
        return false;
    }

    @Override
    public boolean bhnm() {
        return false;
    }

    @Override
    public boolean bhmp() {
        return false;
    }

    @Override
    public void getMPVer() {
    }

    @Override
    public boolean mpex() {
        return false;
    }

    @Override
    public boolean bhcx() {
        return false;
    }

    @Override
    public boolean bhmg() {
        return false;
    }

    @Override
    public boolean bhaw() {
        return false;
    }

    @Override
    public boolean bhvp() {
        return false;
    }

    @Override
    public boolean bhcr() {
        return false;
    }

    @Override
    public boolean bhsv() {
        return false;
    }

    @Override
    public boolean bhav() {
        return false;
    }

    @Override
    public boolean bhab() {
        return false;
    }

    @Override
    public void getAcroVer() {}

    @Override
    public boolean bhqx() {
        return false;
    }

    @Override
    public boolean bhqt() {
        return false;
    }

    @Override
    public boolean bhdx() {
        return false;
    }

    @Override
    public boolean bhdir() {
        return false;
    }

    @Override
    public boolean rplay() {
        return false;
    }

    @Override
    public boolean bhrx() {
        return false;
    }

    @Override
    public void testReal() {}

    @Override
    public boolean bhtgInsertTestingApplet() {
        return false;
    }

    @Override
    public boolean bhjp() {
        return false;
    }

    @Override
    public boolean bhtgJava() {
        return false;
    }

    @Override
    public boolean bhov() {
        return false;
    }

    @Override
    public boolean bhon() {
        return false;
    }

    @Override
    public boolean bhoa() {
        return false;
    }

    /**
     * Declares the variable as the string '-3' rather than running any test.
     */
    @Override
    public boolean bhjv() {
        out.println("  var bhjv = '-3';");
        return true;
    }

    @Override
    public boolean bhjm() {
        out.println("  var bhjm = '-3';");
        return true;
    }

    /**
     * Declared as the number 0, not a quoted string like the others.
     */
    @Override
    public boolean je() {
        out.println("  var je = 0;");
        return true;
    }
    
    @Override
    public void bhVBver() {
		 
	}

    /**
     * Declared as an empty string.
     */
    @Override
	public boolean bhvr() {
		out.println("  var bhvr = '';");
		return true;
    }


    @Override
	public void bhawkGetFlashVer() {
		return ;
	}



    @Override
	public boolean bhwu() {
		// The extra "\n" with println leaves a blank line after the declaration.
		out.println("  var bhwu = 1;\n");
		return true;
	}

	

    /**
     * With only-JavaScript output the version is the fixed string '17,0,0,0'. Otherwise the page
     * script calls getbhswfans('v') at run time: a result of -3 gives '', else the first 'WIN ' is
     * removed, so 'WIN 32,0,0,465' becomes '32,0,0,465'.
     */
    @Override
	public boolean bhfx() {
    	if (options.getOnlyJavaScript()) {
        	out.println("  var bhfx = '17,0,0,0';");
    	} else {
    		out.println("  var bhfx = (getbhswfans('v') == -3 ? '' : getbhswfans('v').replace('WIN ',''));\n");
    	}
    	return true;
    }


    /**
     * The Java literal '\\\\d+' reaches the page as '\\d+', which the JavaScript string turns into
     * the regex \d+. With only-JavaScript output bhfv is fixed at 17. Otherwise a getbhswfans('v')
     * result of -3 gives -3, a result with no leading digits gives -2, and 'WIN 32,0,0,465' gives
     * the match '32'.
     */
    @Override
	public boolean bhfv() {
    	if (options.getOnlyJavaScript()) {
        	out.println("  var bhfv = 17;");
    	} else {
    		out.println("  var bhfv = 0;\n  var bhfvprep = (getbhswfans('v') == -3 ? -3 : getbhswfans('v').replace('WIN ',''));\n  if (bhfvprep != -3) {\n     var bhfvprep2 = new RegExp('\\\\d+').exec(bhfvprep);\n\t if (bhfvprep2 == null || isNaN(parseInt(bhfvprep2))) bhfv = -2; else bhfv = bhfvprep2;\n  } else bhfv = -3;\n");
    	}
    	return true;
    }
}
