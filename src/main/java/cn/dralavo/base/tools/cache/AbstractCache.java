/*
 * Puts an in-memory HashMap in front of a persistent store that subclasses supply through the
 * protected load and save hooks, all acting on the store named by prefsName. Getters check memory
 * first and accept only a value of their own type. On a miss they load from the store and cache
 * non-null results. Putters write to the store first and update memory only when the save reports
 * success. Every public method locks memoryCache, catches exceptions, logs them and returns its
 * fallback.
 */
package cn.dralavo.base.tools.cache;

import cn.dralavo.base.tools.LogUtil2;

import java.util.HashMap;

public abstract class AbstractCache {    

    /**
     * Store name handed to the subclass hooks; the constructor always overwrites this default.
     */
    protected String prefsName = "common";
    /**
     * Shared by all getters and putters and used as their lock. A key holding a value of another
     * type counts as a miss for a getter, which then reloads from the store.
     */
    private HashMap memoryCache = new HashMap();
    
    public AbstractCache(String prefsName){
        this.prefsName = prefsName;
    }
    
    /**
     * The getters treat a null from any load hook as no value. A save hook's boolean decides
     * whether memory is updated.
     */
    protected abstract Long loadLong(String key, long defaultValue);
    protected abstract String loadString(String key);
    protected abstract boolean saveBoolean(String key, Boolean value);
    protected abstract boolean saveLong(String key, Long value);
    protected abstract boolean saveString(String key, String value);
    protected abstract boolean saveAll(HashMap all);
    
    
    /**
     * 获取Long, 异常时返回默认值
     */
    public final long getLong2(String key, long defaultValue) {
        long value = defaultValue;

        synchronized (memoryCache) {
            try {
                Long val = null;
                Object o = memoryCache.get(key);
                if (o != null && o instanceof Long) {
                    val = (Long) o;
                }
                if (val == null) {
                    // The store hands back defaultValue for a missing key, so that value is not
                    // cached. A later call with a different default reads the store again.
                    val = loadLong(key, defaultValue);
                    // Example: a stored 42 is cached on the first read and served from memory
                    // afterwards, but a stored value equal to the default, such as 0 with default
                    // 0, is never cached and is reread on each call.
                    if (val != null && val.longValue() != defaultValue) {
                        memoryCache.put(key, val);
                    }
                }
                if (val != null) {
                    value = val;
                }

            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }

        }
        return value;
    }
    
    protected abstract Boolean loadBoolean(String key);

    /**
     * 保存Boolean, 失败时返回false
     */
    public final boolean putBoolean(String key, Boolean value) {
        boolean ok = false;
        synchronized (memoryCache) {
            try {
                // The store is written before memory, so if saveBoolean returns false or throws,
                // the cached entry keeps its old value.
                ok = saveBoolean(key, value);
                if (ok) {
                    memoryCache.put(key, value);
                }
            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }
        }
        return ok;
    }
    
    /**
     * 保存Long, 失败时返回false
     */
    public final boolean putLong(String key, Long value) {
        boolean ok = false;
        synchronized (memoryCache) {
            try {
                // Same order as putBoolean: memory changes only after the store accepts the value.
                ok = saveLong(key, value);
                if (ok) {
                    memoryCache.put(key, value);
                }
            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }
        }
        return ok;
    }

    /**
     * 保存String, 失败时返回false
     */
    public final boolean putString(String key, String value) {
        boolean ok = false;
        synchronized (memoryCache) {
            try {
                ok = saveString(key, value);
                if (ok) {
                    memoryCache.put(key, value);
                }
            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }
        }
        return ok;
    }
    
    /**
     * 批量保存, 失败时返回false
     */
    public final boolean putAll(HashMap all) {
        // Starts true so a null map counts as success without touching the store; an exception
        // forces false.
        boolean ok = true;
        synchronized (memoryCache) {
            try {
                if (all != null) {
                    ok = saveAll(all);
                    if (ok) {
                        // Copies every entry, null values included, into memory once saveAll
                        // succeeds. Later getters use only entries whose type matches their own.
                        memoryCache.putAll(all);
                    }
                }
            } catch (Exception e) {
                LogUtil2.logException(e, "account");
                ok = false;
            }
        }
        return ok;
    }
    
    protected abstract Integer loadInt(String key);
    
    /**
     * 获取String, 异常时返回null
     */
    public final String getString2(String key) {
        String value = null;
        synchronized (memoryCache) {
            try {
                String val = null;
                Object o = memoryCache.get(key);
                if (o != null && o instanceof String) {
                    val = (String) o;
                }
                if (val == null) {
                    // A null from loadString is returned as is and not cached, so the next call
                    // asks the store again.
                    val = loadString(key);
                    if (val != null) {
                        memoryCache.put(key, val);
                    }
                }
                value = val;

            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }
        }
        return value;
    }

    /**
     * 获取Boolean, 异常时返回false
     */
    public final boolean getBoolean2(String key) {
        boolean value = false;
        synchronized (memoryCache) {
            try {
                Boolean val = null;
                Object o = memoryCache.get(key);
                if (o != null && o instanceof Boolean) {
                    val = (Boolean) o;
                }
                if (val == null) {
                    // A null from loadBoolean yields false. Any Boolean found, false included, is
                    // cached.
                    val = loadBoolean(key);
                    if (val != null) {
                        memoryCache.put(key, val);
                    }
                }
                if (val != null) {
                    value = val;
                }

            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }

        }
        return value;
    }
    
    /**
     * 获取int, 异常时返回-1
     * 
     * @return 如果不存在该值或异常, 返回-1
     */
    public final int getInt2(String key) {
        // A stored -1 reads back the same as a missing value.
        int value = -1;
        synchronized (memoryCache) {
            try {
                Integer val = null;
                Object o = memoryCache.get(key);
                if (o != null && o instanceof Integer) {
                    val = (Integer) o;
                }
                if (val == null) {
                    // There is no single-value int setter, so Integers enter memory only through
                    // putAll or from loadInt.
                    val = loadInt(key);
                    if (val != null) {
                        memoryCache.put(key, val);
                    }
                }
                if (val != null) {
                    value = val;
                }
            } catch (Exception e) {
                LogUtil2.logException(e, "account");
            }

        }
        return value;
    }
}
