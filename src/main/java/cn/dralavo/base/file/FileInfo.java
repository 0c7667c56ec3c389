package cn.dralavo.base.file;

/**
 * Mutable file description filled by FileUtils2.createFileInfo; toString leaves out data and
 * error.
 */
public final class FileInfo {
    /**
     * whole local path of the file
     */
    private String path = null;

    /**
     * is this file exsist in local fold?
     */
    private boolean exists = false;

    /**
     * file data
     */
    private Object data = null;

    /**
     * url of the file
     */
    private String webUrl = null;
    
    /**
     * whether loading this file counts as success
     */
    private boolean successWhenLoaded = true;
    
    /**
     * the throwed exception when load this file; null when success
     */
    private Exception error = null;

	/**
	 * @return the error
	 */
	public final Exception getError() {
		return error;
	}

	/**
	 * @param error the error to set
	 */
	public final void setError(Exception error) {
		this.error = error;
	}

	/**
     * @param data
     *            the data to set
     */
    public final void setData(Object data) {
        this.data = data;
    }

    /**
     * @param path
     *            the path to set
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * @param exists
     *            the exists to set
     */
    public final void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * @return the successWhenLoaded
     */
    public final boolean isSuccessWhenLoaded() {
        // Starts true; only markUnloadable changes it, and only to false, with no way to reset.
        return successWhenLoaded;
    }

    /**
     * @param webUrl
     *            the webUrl to set
     */
    public final void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * mark this file not loadable when failed when loaded.
     */
    public final void markUnloadable() {
        // Once called, isSuccessWhenLoaded returns false for the rest of this object's life.
        this.successWhenLoaded = false;
    }

    /**
     * @return the path
     */
    public final String getPath() {
        return path;
    }

    /**
     * @return the exists
     */
    public final boolean isExists() {
        return exists;
    }

    /**
     * @return the data
     */
    public final Object getData() {
        return data;
    }

    /**
     * @return the webUrl
     */
    public final String getWebUrl() {
        return webUrl;
    }

    @Override
    public final String toString() {
        return String
                .format("fileExists:%b, sucessWhenLoad:%b, fileWebUrl:%s, fileWholePath:%s",
                        exists, successWhenLoaded, webUrl, path);
    }
}
