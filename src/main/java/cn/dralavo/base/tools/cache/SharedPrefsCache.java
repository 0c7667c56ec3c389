/*
 * Implements the cache's load and save hooks over Android SharedPreferences in private mode,
 * opening the file named prefsName through AppContext.context on each call. When that context is
 * null, every load returns null and every save returns false, except saveAll, which returns true
 * for a null map before checking it. Writes use commit, which is synchronous and reports whether
 * the write succeeded. That result decides whether the base class updates its memory cache.
 */
package cn.dralavo.base.tools.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dralavo.base.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SharedPrefsCache extends AbstractCache {

    public SharedPrefsCache(String prefsName) {
        super(prefsName);
    }

    /**
     * @return 上下文为空时返回null
     */
    @Override
    protected final Long loadLong(String key, long defaultValue) {
        // SharedPreferences returns defaultValue for a missing key and throws ClassCastException
        // if the key holds another type. The base getter catches that exception.
        if (AppContext.context == null) {
            return null;
        }
        return AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * @return 上下文为空时返回null
     */
    @Override
    protected final String loadString(String key) {
        if (AppContext.context == null) {
            return null;
        }
        // A null default makes a missing key come back null, so getString2 does not cache it.
        return AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * @return 失败时返回false
     */

    @Override
    protected final boolean saveBoolean(String key, Boolean value) {
        boolean ok = false;
        if (AppContext.context == null) {
            return false;
        }
        SharedPreferences.Editor e = AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
        // putBoolean takes a primitive, so a null value unboxes to a NullPointerException, which
        // the base putBoolean catches.
        e.putBoolean(key, value);
        ok = e.commit();
        return ok;
    }

    /**
     * 失败时返回false
     */
    @Override
    protected final boolean saveLong(String key, Long value) {
        boolean ok = false;
        if (AppContext.context == null) {
            return false;
        }
        SharedPreferences.Editor e = AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
        e.putLong(key, value);
        ok = e.commit();
        return ok;
    }

    /**
     * 失败时返回false
     */
    @Override
    protected final boolean saveString(String key, String value) {
        boolean ok = false;
        if (AppContext.context == null) {
            return false;
        }
        SharedPreferences.Editor e = AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
        e.putString(key, value);
        ok = e.commit();
        return ok;
    }

    @Override
    protected final boolean saveAll(HashMap all) {
        boolean ok = true;
        if (all == null ) {
            return true;
        }
        if (AppContext.context == null) {
            return false;
        }
        SharedPreferences.Editor e = AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
        Set set = all.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            // Keys are cast to String. A non-String key throws before commit, so nothing is
            // written and the base putAll returns false.
            String key = (String) me.getKey();
            Object value = me.getValue();
            // Null values and values of types other than String, Integer, Long, Boolean or Float
            // are skipped without failing the batch.
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
            	e.putString(key, (String)value);
            } else if (value instanceof Integer) {
            	e.putInt(key, (Integer)value);
            } else if (value instanceof Long) {
            	e.putLong(key, (Long)value);
            }
            else if (value instanceof Boolean) {
            	e.putBoolean(key, (Boolean)value);
            }
            else if (value instanceof Float) {
            	e.putFloat(key, (Float)value);
            }
        }
        ok = e.commit();

        return ok;
    }

    @Override
    protected final Boolean loadBoolean(String key) {
        if (AppContext.context == null) {
            return null;
        }
        // A missing key reads as false, which getBoolean2 then caches.
        return AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Override
    protected final Integer loadInt(String key) {
        if (AppContext.context == null) {
            return null;
        }
        // A missing key reads as -1, the same fallback getInt2 uses, and is cached like any stored
        // value.
        return AppContext.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getInt(key, -1);
    }
}
