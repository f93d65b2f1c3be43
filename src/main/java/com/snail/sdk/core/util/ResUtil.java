/*
 * Looks up Android resource ids and values by name at run time instead of through a compiled R
 * class. Every id lookup funnels into getResId, and the forms without a context use the
 * application context held by SnailEngine. Layout and drawable lookups first try a name variant
 * for the current SDK type reported by SnailUtil, then fall back to the plain name, so each SDK
 * flavour can override a shared resource.
 */
package com.snail.sdk.core.util;

import android.content.Context;
import android.content.res.ColorStateList;

import com.snail.sdk.core.SnailEngine;

import java.lang.reflect.Field;

public    class    ResUtil
{
	/**
	 * Unless the host package is "com.tortetro.cjg", lookup tries "com.snail.o2o00000" first and
	 * then the context's own package. Returns 0 for a null context or a missing name.
	 */
	public   static int getResId(Context _context, String name, String type)
	{
		int rt_val = 0;
		if (_context != null)
		{
			if (!_context.getPackageName().equals("com.tortetro.cjg"))
			{
				rt_val = _context.getResources().getIdentifier(name, type, "com.snail.o2o00000");
				if (rt_val > 0)
					return rt_val;
			}
			rt_val = _context.getResources().getIdentifier(name, type, _context.getPackageName());
		}
		return rt_val;
	}

	/**
	 * If the engine's application context is null, getResId returns 0.
	 */
	public static int getResId(String name, String type)
	{
		Context _context = SnailEngine.getEngine().getApplicationContext();
		return getResId(_context, name, type);
	}

	public static int getLayoutId(String name)
	{
		int resId = 0;
		// Example for name "login": store, network and hand SDKs try "login_for_store"; the game
		// SDK tries "login_for_game"; obox builds try "login_for_obox" and then "obox_login". Any
		// miss falls back to "login", and a final 0 means no layout was found.
		if (SnailUtil.isStoreSDK() || SnailUtil.isNetWorkSDK() || SnailUtil.isHandSDK())
			resId = getResId(name + "_for_store", "layout");
		else if (SnailUtil.isGameSDK())
			resId = getResId(name + "_for_game", "layout");
		else if (SnailUtil.isOboxSDK() || SnailUtil.isObox())
		{
			resId = getResId(name + "_for_obox", "layout");
			if (resId <= 0)
				resId = getResId("obox_" + name, "layout");
		}
		if (resId <= 0)
			resId = getResId(name, "layout");
		return resId;
	}

	public static int getViewId(String name)
	{
		return getResId(name, "id");
	}

	public static int getDrawableId(String name)
	{
		int resId = 0;
		// Same variant order and fallback as getLayoutId, applied to drawables.
		if (SnailUtil.isStoreSDK() || SnailUtil.isNetWorkSDK() || SnailUtil.isHandSDK())
			resId = getResId(name + "_for_store", "drawable");
		else if (SnailUtil.isGameSDK())
			resId = getResId(name + "_for_game", "drawable");
		else if (SnailUtil.isOboxSDK() || SnailUtil.isObox())
		{
			resId = getResId(name + "_for_obox", "drawable");
			if (resId <= 0)
				resId = getResId("obox_" + name, "drawable");
		}
		if (resId <= 0)
		{
			resId = getResId(name, "drawable");
		}
		return resId;
	}

	public static int getAnimId(String name)
	{
		return getResId(name, "anim");
	}

	public static int getStringId(String name)
	{
		return getResId(name, "string");
	}

	public static int getStyleId(String name)
	{
		return getResId(name, "style");
	}

	public static int getArryId(String name)
	{
		return getResId(name, "array");
	}

	/**
	 * A lookup error is swallowed and gives null, the same result as a null context, so callers
	 * have to handle null.
	 */
	public static ColorStateList getColorStateList(Context context, int resId)
	{
		if (context == null)
		{
			return null;
		}
		ColorStateList list = null;
		try
		{
			list = context.getResources().getColorStateList(resId);
		}
		catch (Exception e)
		{
		}

		return list;
	}

	public static String getString(String name)
	{
		Context _context = SnailEngine.getEngine().getApplicationContext();
		if (_context == null)
		{
			return "";
		}
		else
		{
			// An unknown name gives id 0, which getString rejects with
			// Resources.NotFoundException; only a null context maps to the empty string.
			return _context.getString(getStringId(name));
		}
	}

	public static String[] getStringArray(String name)
	{
		Context _context = SnailEngine.getEngine().getApplicationContext();
		if (_context == null)
		{
			return new String[0];
		}
		else
		{
			// As in getString, only a null context has a fallback, here the empty array.
			return _context.getResources().getStringArray(getArryId(name));
		}
	}

	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name)
	{
		try
		{
			// Reads the int[] fields of the generated R$styleable class by reflection, using the
			// context's own package and not the alternate package that getResId tries. A null
			// context, missing class, unmatched name or any other error gives an empty array.
			Field[] fields2 = Class.forName(context.getPackageName() + ".R$styleable").getFields();
			for (Field f : fields2)
			{
				if (f.getName().equals(name))
				{
					int[] ret = (int[]) f.get(null);
					return ret;
				}
			}
		}
		catch (Exception e)
		{
		}
		return new int[0];
	}

}
