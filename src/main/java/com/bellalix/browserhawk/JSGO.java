/*
 * Writes browser-side detection lines for one browser family, mostly as calls to the script
 * function isHere(mime type, description, extension), each stored in a variable named after the
 * method. Every method that emits an isHere call also sets the inherited isHereNeeded flag, while
 * bhav emits a plugV call and leaves the flag alone. getBackDelay picks a delay from the options
 * or from the major version. writeTimeoutScript emits a one-time timeout block for the first
 * monitored method.
 */
package com.bellalix.browserhawk;

import java.io.PrintWriter;

public class JSGO extends JSG {


	/** {@inheritDoc} */
	@Override
	public boolean bhpc ()
	{
		try {
			// Runs before options.getPluginCustomID2() is written into the script line, so its
			// check happens before anything is output.
			checkPluginCustomIdSet();
			out.println("  var bhpc = isHere('', '" + options.getPluginCustomID2() + "', '');");
			isHereNeeded = true;
			return (true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}				
	}


	// Adds a window.setTimeout call for the first method in methodList, only once
	private void writeTimeoutScript ()
	{
		try {
			// didWindowSetTimeout is set only after the block is written, so a call that throws
			// partway leaves it false and a later call writes the block again. methodList must
			// hold at least one entry, or get(0) throws.
			if (didWindowSetTimeout) return;
			String methodToMonitor = (String) methodList.get(0);
	
			out.println("<script language=\"JavaScript\">");
			out.println("<!--");
			// The first listed method is passed to setTimeout as a string ending in ';', to run
			// after getFirewallTimeout() milliseconds.
			out.println("window.setTimeout(\""+methodToMonitor+";\", "+options.getFirewallTimeout()+");");
			out.println("// -->");
			out.println("</script>");
			out.println();	
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}	

		didWindowSetTimeout = true;
		
	}


	/** {@inheritDoc} */
	@Override
	protected String speedMultiplier() {
		return("0.89");
	}


	/** {@inheritDoc} */
	@Override
	protected int getBackDelay() 
	{
		try {
			// A non-negative configured delay wins. A negative one falls through to a default
			// chosen by major version: -1 with major version 5 gives 950, and -1 with major
			// version 6 gives 0.
			int delay = options.getBackDelay();
			if (delay >= 0) return(delay);
			if (info.getMajorver() >= 6) return(0);
			return 950;
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}	
	}

	/** {@inheritDoc} */
	@Override
	public boolean bhip ()
	{
		try {
			out.println("  var bhip = isHere('application/x-ipix', 'iPIX', 'ipx');");
			isHereNeeded = true;
			return (true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}

	}
	
	/* ***** Detect Windows Media Player ***** */
	/** {@inheritDoc} */
	@Override
	public boolean bhmp()
	{
		try {
			out.println("  var bhmp = isHere('application/x-mplayer2', 'Windows Media', '');");
			// The second mime type is tried only when the first lookup is falsy, so the one script
			// variable ends up true if either type is found.
			out.println("  if (!bhmp) bhmp = isHere('application/x-drm', 'Windows Media', '');");
			isHereNeeded = true;
			return(true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhcx()
	{
		try {
			out.println("  var bhcx = isHere('application/x-ica','Citrix ICA', 'ica');");
			isHereNeeded = true;
			return(true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}		
	}


	/* ***** Detect MapGuideViewer ***** */
	/** {@inheritDoc} */
	@Override
    public boolean bhmg() 
    {
    	try {
			out.println("  var bhmg = isHere('application/x-mwf','MapGuide', 'mwf');");
			isHereNeeded = true;
			return(true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}		
	}


	/* ***** Detect Macromedia Authorware ***** */  
	/** {@inheritDoc} */
	@Override
    public boolean bhaw() 
    {
    	try {
			out.println("  var bhaw = isHere('application/x-authorware-map','Authorware', 'aam');");
			isHereNeeded = true;
			return(true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}
    }


    /* ***** Detect MetaStream ***** */  
	/** {@inheritDoc} */
	@Override
    public boolean bhvp() 
    {
    	try {
			out.println("  var bhvp = isHere('application/x-mtx','MetaStream', 'mtx');");
			isHereNeeded = true;
			return(true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}
    }    

    /* ***** Seagate Software Report Viewer ***** */  
	/** {@inheritDoc} */
	@Override
    public boolean bhcr()
    {
    	try {
			out.println("  var bhcr = isHere('application/x-ssreportviewer-plugin;version=7.0.100.1','Seagate Software Report', '');");
			isHereNeeded = true;
			return(true);       		
     	}
		catch (ProbeRuntimeException e) {
			throw e; 
		}  
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhsv()
	{
		try {
			out.println("  var bhsv = isHere('image/svg', 'Adobe SVG', 'svg');");
			isHereNeeded = true;
			return(true);
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}						
	}
	

	/** {@inheritDoc} */	
	@Override
	public boolean bhav() 
	{
		try {
			out.println("  var bhav = plugV('Acrobat', 1);");
			return (true);			
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}
	}


	/** {@inheritDoc} */
	@Override
	public boolean bhab()
	{
		try {
			out.println("  var bhab = isHere('application/pdf', 'Acrobat', 'pdf');");
			// All three lookups use the pdf mime type but search for different descriptions, and
			// each runs only if the earlier ones failed.
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'PDFViewer', 'pdf');");
			out.println("  if (!bhab) bhab = isHere('application/pdf', 'nppdf.so', 'pdf');");
			isHereNeeded = true;

			return (true);			
		}
		catch (ProbeRuntimeException e) {
			throw e; 
		}			
	}


	protected JSGO(String headerInfo, String footerInfo, BrowserInfo info, ExtendedOptions options, 
								PrintWriter out, String strProtocol, String strServerName) {		
        super (headerInfo, footerInfo, info, options, out, strProtocol, strServerName);

    }

}
