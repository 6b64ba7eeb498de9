/*
 * Holds one map version entry of the kind the manager reads from the native remote version list.
 * Each entry has a version number, a minimum revision number and five strings, and setters can
 * change any of them. Instances order by version number alone, and toString prints every field.
 */
package com.zentatec.ngx.versioning;

public class SKVersionInformation implements Comparable {

	
	/**
	 * Stores all seven values as given; any string may be null, which toString then prints as the
	 * text null.
	 */
	public SKVersionInformation(int versionNumber, int minRevisionNumber, String torURL, String routerService,
			String routerVersion, String nameBrowserService, String nameBrowserVersion) {
		super();
		this.versionNumber = versionNumber;
		this.minRevisionNumber = minRevisionNumber;
		this.torURL = torURL;
		this.routerService = routerService;
		this.routerVersion = routerVersion;
		this.nameBrowserService = nameBrowserService;
		this.nameBrowserVersion = nameBrowserVersion;
	}
	
	/**
	 * Orders by versionNumber only, so entries with equal numbers compare as 0 even when their
	 * strings differ; for example 3 against 5 gives -1 and 5 against 3 gives 1. Because Comparable
	 * is raw, the argument is cast, so an object of another type throws ClassCastException and
	 * null throws NullPointerException.
	 */
	@Override
	public int compareTo(Object arg0) {
		return (versionNumber == ((SKVersionInformation)arg0).versionNumber) ? 0 :
			(versionNumber > ((SKVersionInformation)arg0).versionNumber) ? 1 : -1;		
	}
	

    /**
     * The only field used by compareTo and by the manager's lookup in getSKVersionInformation.
     */
    private int versionNumber;

    private int minRevisionNumber;

    private String torURL;

    private String routerService;

    private String routerVersion;

    private String nameBrowserService;

    private String nameBrowserVersion;


    public int getVersionNumber() {
        return versionNumber;
    }

    
    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }


    public int getMinRevisionNumber() {
        return minRevisionNumber;
    }

    
    public void setMinRevisionNumber(int minRevisionNumber) {
        this.minRevisionNumber = minRevisionNumber;
    }

    
    public String getTorURL() {
        return torURL;
    }

    
    public void setTorURL(String torURL) {
        this.torURL = torURL;
    }

    
    public String getRouterService() {
        return routerService;
    }

    
    public void setRouterService(String routerService) {
        this.routerService = routerService;
    }

    
    public String getRouterVersion() {
        return routerVersion;
    }

    
    public void setRouterVersion(String routerVersion) {
        this.routerVersion = routerVersion;
    }

    
    public String getNameBrowserService() {
        return nameBrowserService;
    }

    
    public void setNameBrowserService(String nameBrowserService) {
        this.nameBrowserService = nameBrowserService;
    }

    
    public String getNameBrowserVersion() {
        return nameBrowserVersion;
    }

    
    public void setNameBrowserVersion(String nameBrowserVersion) {
        this.nameBrowserVersion = nameBrowserVersion;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SKVersionInformation [versionNumber=").append(versionNumber).
        		append(", minRevisionNumber=").append(minRevisionNumber).
        		append(", torURL=").append(torURL).
        		append(", routerService=").append(routerService).
        		append(", routerVersion=").append(routerVersion).
        		append(", nameBrowserService=").append(nameBrowserService).
        		append(", nameBrowserVersion=").append( nameBrowserVersion).
        		append("]");
        return builder.toString();
    }

}
