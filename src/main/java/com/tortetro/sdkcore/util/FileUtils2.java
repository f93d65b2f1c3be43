/*
 * Resolves Android content and file URIs to file-system paths, and from paths derives MIME types,
 * readable sizes and media thumbnails. getPath is the entry point the others build on. It tells
 * document-provider URIs apart by authority and maps each kind to a MediaStore query, a downloads
 * query or a direct path. Other content URIs fall back to the _data column. getDataColumn performs
 * every query and always closes its own cursor. The class keeps no state apart from the shared
 * comparator and filter constants.
 */
package com.tortetro.sdkcore.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.Comparator;

public final class FileUtils2
{
  private static final boolean DEBUG = false;
  /**
   * Orders files by name regardless of case by lowering both names first, so "b.txt" sorts after
   * "A.txt".
   */
  private static final Comparator<File> FILE_NAME_COMPARATOR = new Comparator()
  {
    public final int compare(Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      File localFile1 = (File)paramAnonymousObject1;
      File localFile2 = (File)paramAnonymousObject2;
      String str1 = localFile1.getName().toLowerCase();
      String str2 = localFile2.getName().toLowerCase();
      return str1.compareTo(str2);
    }
  };
  private static String MIME_AUDIO = "audio/*";
  private static String MIME_TEXT = "text/*";
  private static String MIME_IMAGE = "image/*";
  private static String MIME_VIDEO = "video/*";
  private static String MIME_APPLICATION = "application/*";
  private static String EXTENSION_SEPARATOR = ".";
  private static String TAG = "FileUtils";
  /**
   * Accepts only directories whose names do not start with a dot, which leaves hidden ones out.
   */
  private static final FileFilter VISIBLE_DIRECTORY_FILTER = new FileFilter()
  {
    public final boolean accept(File paramAnonymousFile)
    {
      String str = paramAnonymousFile.getName();
      return (paramAnonymousFile.isDirectory()) && (!str.startsWith("."));
    }
  };
  /**
   * Same dot rule as above, applied to regular files.
   */
  private static final FileFilter VISIBLE_FILE_FILTER = new FileFilter()
  {
    public final boolean accept(File paramAnonymousFile)
    {
      String str = paramAnonymousFile.getName();
      return (paramAnonymousFile.isFile()) && (!str.startsWith("."));
    }
  };

  private FileUtils2()
  {
  }

  // Returns the extension including the dot, "" when there is none, null for a null name
  private static String getExtension(String paramString)
  {
    String str;
    if (paramString == null)
    {
      str = null;
    }
    else
    {
      // The last dot wins: "a.tar.gz" gives ".gz".
      int i = paramString.lastIndexOf(".");
      str = i >= 0 ? paramString.substring(i) : "";
    }
    return str;
  }

  private static boolean isLocal(String paramString)
  {
    // Any non-null string not starting with an http or https scheme counts as local, so relative
    // paths pass too.
    return (paramString != null) && (!paramString.startsWith("http://")) && (!paramString.startsWith("https://"));
  }

  private static boolean isMediaUri(Uri paramUri)
  {
    return "media".equalsIgnoreCase(paramUri.getAuthority());
  }

  private static Uri getUri(File paramFile)
  {
    return paramFile != null ? Uri.fromFile(paramFile) : null;
  }

  // Returns the directory of a file, or the file itself when it is a directory
  private static File getPathWithoutFilename(File paramFile)
  {
    if (paramFile != null)
    {
      if (!paramFile.isDirectory())
      {
        String str1 = paramFile.getName();
        String str2 = paramFile.getAbsolutePath();
        // Cuts the name off the absolute path, then one trailing slash: "/sdcard/a/b.txt" gives
        // "/sdcard/a/" and then "/sdcard/a".
        String str3 = str2.substring(0, str2.length() - str1.length());
        String str4 = str3.endsWith("/") ? str3.substring(0, str3.length() - 1) : str3;
        paramFile = new File(str4);
      }
    }
    else
    {
      paramFile = null;
    }
    return paramFile;
  }

  private static String getMimeType(File paramFile)
  {
    String str = getExtension(paramFile.getName());
    // The dot is stripped before the lookup. A name with no extension maps to
    // application/octet-stream, while an extension unknown to MimeTypeMap yields null.
    return str.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(str.substring(1)) : "application/octet-stream";
  }

  private static String getMimeType(Context paramContext, Uri paramUri)
  {
    // The URI is first resolved to a path, so the result depends only on that path's extension.
    return getMimeType(new File(getPath(paramContext, paramUri)));
  }

  private static boolean isExternalStorageDocument(Uri paramUri)
  {
    return "com.android.externalstorage.documents".equals(paramUri.getAuthority());
  }

  private static boolean isDownloadsDocument(Uri paramUri)
  {
    return "com.android.providers.downloads.documents".equals(paramUri.getAuthority());
  }

  private static boolean isMediaDocument(Uri paramUri)
  {
    return "com.android.providers.media.documents".equals(paramUri.getAuthority());
  }

  private static String getDataColumn(Context paramContext, Uri paramUri, String paramString, String[] paramArrayOfString)
  {
    Cursor localCursor = null;
    // Only the _data column is requested; it holds the file path on providers that expose one.
    String[] arrayOfString = { "_data" };
    try
    {
      localCursor = paramContext.getContentResolver().query(paramUri, arrayOfString, paramString, paramArrayOfString, null);
      // A null cursor or an empty result gives null, while a provider without a _data column makes
      // getColumnIndexOrThrow throw.
      if (localCursor == null)
        return null;
      if (!localCursor.moveToFirst())
        return null;
      return localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
    }
    finally
    {
      // Runs on every exit, including the early returns above, so the cursor is always released.
      if (localCursor != null)
        localCursor.close();
    }
  }

  public static String getPath(Context paramContext, Uri paramUri)
  {
    Uri localUri1 = null;
    String str2 = null;
    // Document URIs exist from API 19; older systems and non-document URIs go to the scheme checks
    // further down.
    if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(paramContext, paramUri)))
    {
      if (isExternalStorageDocument(paramUri))
      {
        // Ids look like "primary:DCIM/x.jpg". Only the primary volume is mapped, to the external
        // storage root plus the part after the colon, so ids on other volumes give null.
        String[] arrayOfString5 = DocumentsContract.getDocumentId(paramUri).split(":");
        if ("primary".equalsIgnoreCase(arrayOfString5[0]))
          str2 = Environment.getExternalStorageDirectory() + "/" + arrayOfString5[1];
      }
      else if (isDownloadsDocument(paramUri))
      {
        String str1 = DocumentsContract.getDocumentId(paramUri);
        // A "raw:" id already holds the path after its four-character prefix. Any other id must be
        // numeric and is used as a row id in public downloads; a non-numeric id yields null.
        if (str1.startsWith("raw:"))
          str2 = str1.substring(4);
        else
        {
          try
          {
            str2 = getDataColumn(paramContext, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(str1).longValue()), null, null);
          }
          catch (NumberFormatException localNumberFormatException)
          {
            str2 = null;
          }
        }
      }
      else if (isMediaDocument(paramUri))
      {
        // Media ids have the form type:rowId, so "image:42" queries the images table with _id=42.
        // An unknown type leaves the table null and the result null.
        String[] arrayOfString1 = DocumentsContract.getDocumentId(paramUri).split(":");
        String str3 = arrayOfString1[0];
        if ("image".equals(str3))
          localUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        else if ("video".equals(str3))
          localUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        else if ("audio".equals(str3))
          localUri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] arrayOfString3 = new String[] { arrayOfString1[1] };
        if (localUri1 != null)
          str2 = getDataColumn(paramContext, localUri1, "_id=?", arrayOfString3);
      }
    }
    else if ("content".equalsIgnoreCase(paramUri.getScheme()))
    {
      // For this photos provider the last path segment is returned as is, with no _data query.
      if (isGooglePhotosUri(paramUri))
        str2 = paramUri.getLastPathSegment();
      else
        str2 = getDataColumn(paramContext, paramUri, null, null);
    }
    else if ("file".equalsIgnoreCase(paramUri.getScheme()))
    {
      str2 = paramUri.getPath();
    }
    return str2;
  }

  private static boolean isGooglePhotosUri(Uri paramUri)
  {
    return "com.google.android.apps.photos.content".equals(paramUri.getAuthority());
  }

  private static File getFile(Context paramContext, Uri paramUri)
  {
    // A null URI, an unresolved path or an http/https path all give null.
    if (paramUri != null)
    {
      String str = getPath(paramContext, paramUri);
      if ((str != null) && (isLocal(str)))
        return new File(str);
    }
    return null;
  }

  private static String getReadableFileSize(int paramInt)
  {
    DecimalFormat localDecimalFormat = new DecimalFormat("###.#");
    float f = 0.0F;
    // Divides by 1024 step by step while the value exceeds 1024, and the number of steps picks the
    // unit. For example, 3000000 gives 2929, then 2.86…, formatted as "2.9 MB".
    String str = " KB";
    if (paramInt > 1024)
    {
      f = paramInt / 1024;
      if (f > 1024.0F)
      {
        f /= 1024.0F;
        if (f > 1024.0F)
        {
          f /= 1024.0F;
          str = " GB";
        }
        else
        {
          str = " MB";
        }
      }
    }
    return String.valueOf(localDecimalFormat.format(f) + str);
  }

  private static Bitmap getThumbnail(Context paramContext, File paramFile)
  {
    return getThumbnail(paramContext, getUri(paramFile), getMimeType(paramFile));
  }

  private static Bitmap getThumbnail(Context paramContext, Uri paramUri)
  {
    return getThumbnail(paramContext, paramUri, getMimeType(paramContext, paramUri));
  }

  private static Bitmap getThumbnail(Context paramContext, Uri paramUri, String paramString)
  {
    Bitmap localBitmap = null;
    // Only URIs with the "media" authority are read. The first column of the first row is taken as
    // the media id, and the MIME type picks the video or image table with kind 1, the MediaStore
    // MINI_KIND.
    if (!isMediaUri(paramUri))
    {
      Log.e("FileUtils", "You can only retrieve thumbnails for images and videos.");
    }
    else if (paramUri != null)
    {
      ContentResolver localContentResolver = paramContext.getContentResolver();
      Cursor localCursor = null;
      try
      {
        localCursor = localContentResolver.query(paramUri, null, null, null, null);
        if (localCursor.moveToFirst())
        {
          int i = localCursor.getInt(0);
          if (paramString.contains("video"))
            localBitmap = MediaStore.Video.Thumbnails.getThumbnail(localContentResolver, i, 1, null);
          else if (paramString.contains("image"))
            localBitmap = MediaStore.Images.Thumbnails.getThumbnail(localContentResolver, i, 1, null);
        }
      }
      catch (Exception localException)
      {
        // Any query or lookup failure yields null; the finally block still closes the cursor.
        localBitmap = null;
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return localBitmap;
  }

  private static Intent createGetContentIntent()
  {
    // Asks the system for a picker over any content type that can be opened as a stream.
    Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
    localIntent.setType("*/*");
    localIntent.addCategory("android.intent.category.OPENABLE");
    return localIntent;
  }
}
