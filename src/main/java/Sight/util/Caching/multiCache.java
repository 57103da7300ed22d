/*
 * Spreads one logical cache over several Cache volumes named header, header_1, header_2 and so on,
 * found on disk at construction and added when full. get asks each volume in case-insensitive name
 * order and returns the first non-null value. put writes to the first volume that already holds
 * the key or whose content file is still under volumeSizeLimit, and otherwise creates the next
 * volume.
 */
package Sight.util.Caching;

import Sight.Agents.util.Pind;
import Sight.io.Output;
import Sight.util.Options;
import Sight.util.Platform;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

// multicache implementation to simplify the multivolume access
public class multiCache {
	public long volumeSizeLimit = 50000000L;
	String header;
	TreeSet caches;
	public multiCache(String _header)
	{
		header = _header;
		// Names are ordered alphabetically, ignoring case, so "Test_10" is visited before
		// "Test_2", and names that differ only in case count as one volume.
		caches = new TreeSet(new Comparator(){
			public int compare(Object o1,Object o2)
			{Cache c1 = (Cache)o1;
			Cache c2 = (Cache)o2;
			return c1.header.compareToIgnoreCase(c2.header);
 			}

			public boolean equals(Object o1, Object o2)
			{
 				Cache c1 = (Cache)o1;
				Cache c2 = (Cache)o2;
				return c1.header.equalsIgnoreCase(c2.header);
			}

		});

		caches.add(Cache.getCache(header));
		addCaches();
	}
	public Object get(String key)
	{
		try{
		Iterator iter = caches.iterator();
   		while(iter.hasNext())
   		{
   			Cache c = (Cache)iter.next();
   			Object o = c.get(key);
   			// A miss or an expired entry in one volume falls through to the next.
   			if(o != null) return o;
   			}
  			}catch(Exception exc)
	   {
	   	if (exc != null)
	   		System.out.println(exc.getMessage());
	   	exc.printStackTrace();
		}
		return null;
	}
	public Object put(String key, Object v)
	{
	try{
		Iterator iter = caches.iterator();
   		while(iter.hasNext())
   		{
   			Cache c = (Cache)iter.next();
   			c.open();
   			 // A volume takes new values only while its content file is under volumeSizeLimit
   			 // bytes (50,000,000 by default). A key it holds already is updated there, where get
   			 // finds it.
   			 if(c.containsKey(key) || c.objects.length()<volumeSizeLimit)
   			 { c.put(key,v);
   			 	return v;
			 }
		}
		// The new volume's suffix is the current count: with "Test" and "Test_1" present, the next
		// is "Test_2".
		Cache c = Cache.getCache(header+"_"+caches.size());
		caches.add(c);
		c.put(key,v);
		Output.w("Cache","Allocating additional cache: "+header+caches.size());
		} catch(Exception exc)
	   {
	   	if (exc != null)
	   		System.out.println(exc.getMessage());
	   	exc.printStackTrace();
		}
		return v;
 }
 void addCaches()
 {
 	// Each volume has .index and .content files; both give the same name, and getCache together
 	// with the set keeps them to one entry.
 	String dir = Options.getCacheFolder();
 	File f = new File(dir);
 	String[] cl = f.list(new filter(header));
 	if (cl != null)
 	{
 	 for(int i=0;i<cl.length;i++)
 	 {
 	 	int start = cl[i].lastIndexOf("\\");
 	 	if(start<0) start = cl[i].lastIndexOf("/");
 	 	if(start<0) start = 0;
 	 	// The extension is cut at the last '.', so "Test_1.index" yields the cache name "Test_1".
 	 	int end = cl[i].lastIndexOf(".");
 		if(end>=0)
 	 	{String name= cl[i].substring(start,end);
 	 			Output.w("Cache","Adding cache "+name+":"+cl[i]);
 	 	 		caches.add(Cache.getCache(name));
 	 	 	}
 	 }
 	}

 }

	class filter implements FilenameFilter{
		public filter(String _header)
		{ header =_header;}

		/**
		 * Accepts names equal to the header or starting with header and '_'; "Test.index" does not
		 * match, so the base volume comes only from the constructor.
		 */
		public boolean accept(File dir, String name)
		{
 			// Shorter names are rejected before substring, which would otherwise throw.
 			if(name.length()< header.length())
			return false;

			if(name.equalsIgnoreCase(header))
 			return true;

			if(
				name.substring(0,header.length()).
				equalsIgnoreCase(header)
					&&
			name.charAt(header.length())=='_')
			return true;
			return false;
		}

	};
	public static void main(String[] args)
	{
		Pind.showConsoles();
		System.out.println(Platform.getMainWorkDir());
		multiCache c = new multiCache("Test");
		System.out.println(c.get("I1"));
		System.out.println(c.get("I2"));
		System.out.println(c.get("I3"));
		System.out.println(c.get("not present"));
		c.put("I1","III1 content");
		c.put("I2","III2 content");
		c.put("I3","III3 content");
		c.put("I2","III2Replaced content");
	}
}
