/*
 * Keeps a named, disk-backed key-value store in two files in the cache folder: "<header>.index"
 * holds a serialized map from each key to a record_ (creation time and byte offset), and
 * "<header>.content" holds serialized values appended one after another. getCache hands out one
 * shared instance per name. Each Map operation calls open() first, which loads the index lazily
 * and reopens both files when the cache folder changes. put appends the value at the end of the
 * content file and rewrites the whole index; get seeks to the stored offset and deserializes.
 * Replaced or removed values keep their bytes in the content file; only the index entries change.
 */
package Sight.util.Caching;

import Sight.Agents.util.Pind;
import Sight.io.Output;
import Sight.util.Options;
import Sight.util.Platform;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.zip.CRC32;

public class  Cache
extends Object
implements Map,Serializable
{
	/**
	 * Cache name, also the base file name; the only field that is not transient.
	 */
	String header =null;
	transient String currentFile="";
	transient RandomAccessFile objects =null;
	transient Map map =null;
	/**
	 * Values put during this run, which get checks before touching the disk; entries can drop out
	 * once their key is no longer referenced elsewhere.
	 */
	transient WeakHashMap ready =new WeakHashMap();
   private Cache()
   {;}
   private Cache(String _header)
   { this();
   	currentFile="<unopened>"+Options.getCacheFolder();
   	header=_header;
   	p("Creating "+header);
   }
	/**
	 * Registry of every cache created so far, keyed by header.
	 */
	public static Map Caches = new TreeMap();
   /**
		obtain the cache with the name given
	*/
   public static synchronized Cache getCache(String _header)
	{
		// Synchronized, so two threads asking for the same name receive the same instance.
		Cache c = (Cache)Caches.get(_header);
		if(c != null)
		{	c.p("Reusing "+_header);
			return c;
		}
		c = new Cache(_header);
		Caches.put(_header,c);
		return c;
	}
   public boolean containsKey(Object key)
   {try
      { open();
        return map.containsKey(key);
      }catch(Exception exc)
      { err(exc);}
      return false;
   }
    public Set keySet() {
		   try{
			   open();
			   return map.keySet();
		   }catch(Exception ex)
		   {err(ex);}
		return null;
	}
	public synchronized Object put(String key,Object v)
	{
		if(!Options.cacheWriteEnabled())
		{ p("Writing disabled");
			// With writing disabled nothing is stored, not even in ready.
			return v;}
		try
		{ open();
			record_ R=(record_)map.get(key);
			if(R==null)
			{ R = new record_();
				// A new record points at the current end of the content file, where the value is
				// about to be appended.
				R.pos=objects.length();
				map.put(key,R);
				p("Adding "+key);
			}else
			{ p("Repleacing "+key+", aged "+R.age()+" days");
				  // Resets the creation time so the age counts from this write; the old bytes stay
				  // unreferenced in the content file.
				  R.New();
				  R.pos=objects.length();
			}
			objects.seek(objects.length());
			// A fresh ObjectOutputStream per value writes its own stream header, so each value can
			// later be read on its own starting from its offset.
			ObjectOutputStream ow = new ObjectOutputStream(new raOutputStream(objects) );
			ow.writeObject(v);
			// The whole index is rewritten after every put, so the file on disk always lists the
			// latest offset.
			saveMap();
	   }catch(Exception exc)
		{ p("PROBLEM: Cannot put "+key);
			Output.e("Cannot put "+key);
			p("PROBLEM: Cannot put "+key);
			err(exc);}
			// Keeps the value in memory so get in this run returns it without reading the file.
			ready.put(key,v);
		return v;
	}
	/**
	 * Overwrites the .index file with the complete current map.
	 */
	private void saveMap()
	throws Exception
	{ ObjectOutputStream mw = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(currentFile+".index"),8000));
		mw.writeObject(map);
		mw.flush();
		mw.close();
	}
   public synchronized Object get(String key)
   {
   	 if(!Options.cacheReadEnabled())
   	 { p("Reading disabled for "+key); return null;}
   	 long cp = -17;
   	 long skip=-17;
   	 record_ R =null;
   	 { Object v = ready.get(key);
   	 	 if(v != null)
   	 	 {
   	 	 	return v;
   	 	 }
   	 }
   	 Object v=null;
   	 try
   			{ open();
   			  R =(record_)map.get(key);
   			  if(R == null) return null;
   			  // Entries older than cacheExpirationTime days count as misses but stay in the index;
   			  // with the default of 42, age 42 is still returned and age 43 is not.
   			  if(R.age() > cacheExpirationTime)
   			  	{
   			  		p(key+" in "+header+" at "+currentFile+" has age "+R.age()+" days. Too old, ignored.");
   			  		return null;
   			  	}
   				cp = objects.getFilePointer();
           // Moves relative to the current pointer when possible: pointer 1000 and pos 1500 give
           // skip 500 and skipBytes; pos 200 gives skip -300, so seek(200) is used instead.
           skip = R.pos-cp;
           if(skip!=0)
           {
        	   	 if(skip>0 && skip<Integer.MAX_VALUE)
		               objects.skipBytes((int)skip);
		             else
		               objects.seek(R.pos);
			  }
			  // Matches put's one stream header per value. The 1000-byte buffer may move the file
			  // pointer past the value's end, which is why the next get recomputes skip from the
			  // actual pointer.
			  ObjectInputStream in = new ObjectInputStream(new raInputStream(objects));
				v = in.readObject();
				p(key+" aged "+R.age()+" loaded");
    }catch(InvalidClassException exc)
    { p("Local class not compatible for "+key);
  	  String m = exc.getMessage();
      if(m!= null) p(m);
      return null;
    }catch(Exception ex)
    { Output.e("Cannot get "+key);
    	p("PROBLEM: Cannot get "+key+" pos "+(R != null ? R.pos : -1));
				err (ex);
				return null;
	  }
		if(v!=null) p(v.getClass().getName());
    else p("NULL!!!");
    if(Options.cacheEmptyNullIgnored())
    {
		  // Empty arrays and collections are treated as misses when the option is set;
		  // Array.getLength throws for non-arrays and for null, which falls into the collection
		  // check.
		  try{ if(Array.getLength(v)==0)
		  	{
		  		p("Zero size array ignored for "+key);
		  		return null;
		  	}else
  				return v;
  			 }catch(Exception exc)
  			 { // not array
  			 	if(v instanceof java.util.Collection)
  			 	try{
  			 	if(((java.util.Collection)v).size()==0)
		  		{p("Zero size collection ignored for "+key);
		  		return null;
		  	} return v;
				 	}catch(Exception exc1)
				 	{}
			 }
		}
  	return v;
   }

		  void open()
		throws Exception
		{ File cf = new File(Options.getCacheFolder());
			cf.mkdirs();
			String fn = Options.getCacheFolder();
			if(!fn.endsWith("/") && !fn.endsWith("\\") && !fn.endsWith(File.separator))
			 fn = fn + File.separator;
			fn=fn+header;
			// Reopens when nothing is loaded yet or the cache folder setting now gives a different
			// path.
			if(map==null || !fn.equals(currentFile))
			{ // reopen
				File f_idx = new File(fn+".index");
				if(!f_idx.exists())
				{ map = new TreeMap(); p(" creating ");}
				else
				{ try{
 						FileInputStream istream = new FileInputStream (f_idx);
        		ObjectInputStream in = new ObjectInputStream(istream);
        		map = (Map) in.readObject();
        		in.close();
        		istream.close();
					 }catch(Exception exc)
					 { System.out.println("Cant read "+f_idx.getAbsolutePath());
					 	 exc.printStackTrace();
	        		// An unreadable index starts an empty map, so older entries in the content
	        		// file become unreachable.
	        		map = new TreeMap();
	  				err(exc);
					 }
				}
				File f_main = new File(fn+".content");
				// Mode "rw" creates the content file if it is missing. The file of the old folder is closed.
				if(objects != null) objects.close();
				objects = new RandomAccessFile(f_main,"rw");
				currentFile=fn;


			}
			return;
		}
		/**
		 * Index entry stored in the .index file. As an inner class it refers to its Cache, which
		 * writeReplace turns into null when the index is serialized.
		 */
		class record_
	  implements Serializable
	  { long created;
	    long pos;
	    record_()
	    { New();pos=-1;
	    }
	    int age()
	    {long ag = System.currentTimeMillis()-created;
         // Whole days, truncated: 23 hours gives 0 and 49 hours gives 2.
         return (int)(ag/(1000*3600*24)); // in days
	    }
	    void New()
	    { created = System.currentTimeMillis();
	    }

	  }
	  static class _raInputStream extends InputStream
	  { RandomAccessFile file;
	    public _raInputStream(RandomAccessFile f)
	    { file = f; }
	    public int read()
	    throws IOException
	    { return file.read();  }
		public int read(byte[] b) throws IOException
	  { return read(b,0,b.length);
	  }
	  public int read(byte[] b, int off, int len)
	  throws IOException
	  { long p = file.getFilePointer();
			try{
		     file.readFully(b,off,len);
 		     return len;
 		   }catch(Exception exc)
 		   { file.seek(p);
 		     return super.read(b,off, len);
 			}
	  }
	  }
	  /**
	   * Only read() is overridden, so callers draw single bytes from the 1000-byte buffer over the
	   * file.
	   */
	  static class raInputStream extends InputStream
	  { InputStream file;
	    public raInputStream(RandomAccessFile f)
	    { file = new BufferedInputStream(new _raInputStream(f),1000); }
	    public int read()
	    throws IOException
	    { return file.read();  }
	  }

	  /**
	   * Writes each byte at the file pointer, which put has moved to the end of the file.
	   */
	  static class raOutputStream extends OutputStream
	  { RandomAccessFile file;
	    public raOutputStream(RandomAccessFile f)
	    { file = f; }

	    public void write(int b)
	    throws IOException
	    {  file.write(b);  }

	  }


	public int size()
	{  try{
		   open();
		   return map.size();
		}catch(Exception ex)
		{err(ex);}
		return 0;
	}

	public boolean isEmpty()
	{  try{
		   open();
		   return map.size()==0;
		}catch(Exception ex)
		{err(ex);}
		return true;
	}

	  public boolean containsValue(Object value)
	{throw new UnsupportedOperationException("Method containsValue() not yet implemented for "+getClass().getName());
	}

	  /**
	   * Drops only the index entry and saves the index; it always returns null rather than the old
	   * value.
	   */
	  public synchronized Object remove(Object key)
	{  try{
		   open();
		   map.remove(key);
		   saveMap();
		}catch(Exception exc)
		{err(exc);}
      p("Removed "+key);
		return null;
	}

	  /**
	   * Keys are stored under their toString() form, as in every put.
	   */
	  public void putAll(Map t) {
		Iterator iter = t.keySet().iterator();
		while(iter.hasNext())
		{
			Object k = iter.next();
			put(k.toString(),t.get(k));
		}
	}

	  public synchronized void clear()
	{  try{
		   open();
		   // Setting map to null makes the next open() start a new empty index and create a new
		   // content file.
		   map = null; // the next open() starts new index and content files
		   ready = new WeakHashMap();
		   objects.close();
			File fm = new File(currentFile+".index");
			File fv = new File(currentFile+".content");
			fm.delete(); fv.delete();
			p(header+" at "+currentFile+" DELETED.");
		}catch(Exception exc)
		{err(exc);}
	}
	  public Collection values()
	{throw new UnsupportedOperationException("Method values() not yet implemented for "+getClass().getName());
	}
	  public Set entrySet()
	{throw new UnsupportedOperationException("Method entrySet() not yet implemented for "+getClass().getName());
	}
	/**
	 * Two caches are equal when their headers match.
	 */
	public boolean equals(Object o)
	{try
	 { Cache c = (Cache)o;
	 	 return header.equals(c.header);
	 }catch(Exception ex)
	 { err(ex); }
		return false;
	}


   /**
    * Map-interface entry points convert the key with toString and go to the String versions.
    */
   public Object get(Object key) { return get(key.toString()); }
	public Object put(Object key, Object value)
	{ return put(key.toString(),value);}

	public Object getget(String key) { return get(key); }
	public void putput(String key, Object ob)
	{put(key,ob); }
   /**
    * Logs to standard output until Pind.Frame is set, then through Output.
    */
   public void p(String s)
   { String w =s+"\t ("+header+" at "+currentFile+")";
   	if(Pind.Frame==null)
   	System.out.println(w);
   	else Output.w("Cache",w);
   }


/**
  Serialise as void.
*/
	Object writeReplace()
	throws ObjectStreamException
	{
			// Every Cache is written as null, so serializing the index map does not pull the Cache
			// into it through record_'s outer reference.
			return null;
	}



   static CRC32 checksum = new CRC32();
	/**
	 * CRC32 over the string's bytes in the platform's default charset, using one shared checksum
	 * object.
	 */
	public static long getSignature(String x)
	{
		checksum.reset();
		checksum.update(x.getBytes());

		return checksum.getValue();
	}

   public static void main(String[] args)
   { // local test
   	Pind.showConsoles();
		System.out.println(Platform.getMainWorkDir());
		// On a later run the first gets return the values written by the previous run.
		Cache c = Cache.getCache("Test");
		System.out.println("I1="+c.get("I1"));
		System.out.println("I2="+c.get("I2"));
		System.out.println("I3="+c.get("I3"));
		System.out.println("must not fine "+c.get("not present"));
		c.put("I1","III1 content");
		c.put("I2","III2 content");
		c.put("I3","III3 content");
		c.put("I2","III2Replaced content");
   }
   private void err(Exception exc)
   { Output.e("Problems with the cache "+header);
   	if (exc != null)
   	Output.e(exc.getMessage());
   	Output.e(exc);
   }
   /**
    * Expiry age in days, checked in get.
    */
   private int cacheExpirationTime = 42;
	public void setCacheExpirationTime(int cacheExpirationTime) {
		this.cacheExpirationTime = cacheExpirationTime;
	}
	public int getCacheExpirationTime() {
		return cacheExpirationTime;
	}


}
