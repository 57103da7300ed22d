/*
 * Exercises Cache and multiCache in a fresh cache folder for each test. Cache.Caches.clear() drops
 * the registered instances, so the next getCache builds a new instance from the index and content
 * files on disk. tearDown turns cacheRead back on and clears the registry again, so no test
 * inherits another's instance or setting.
 */
package Sight.util.Caching;

import static org.junit.Assert.*;

import Sight.util.Options;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() throws Exception {
    // The TemporaryFolder rule gives each test a new folder and deletes it afterwards.
    Options.cacheFolder = tmp.newFolder("cache").getPath();
    Cache.Caches.clear();
  }

  @After
  public void tearDown() {
    Options.cacheRead = true;
    Cache.Caches.clear();
  }

  @Test
  public void valuesSurviveReopeningAndExpire() {
    Cache c = Cache.getCache("T");
    c.put("k1", "v1");
    c.put("k2", new int[] { 1, 2 });
    c.put("k1", "v1b");
    Cache.Caches.clear(); // a fresh instance reads the index and content files
    c = Cache.getCache("T");
    assertEquals("v1b", c.get("k1"));
    assertEquals(2, ((int[]) c.get("k2"))[1]);
    assertNull(c.get("k3"));
    Options.cacheRead = false;
    // With cacheRead off, get gives null even though k1 is stored.
    assertNull(c.get("k1"));
    Options.cacheRead = true;
    Cache.Caches.clear();
    c = Cache.getCache("T");
    // A negative expiration time makes the stored entry count as expired: get gives null while
    // containsKey still finds the key.
    c.setCacheExpirationTime(-1);
    assertNull(c.get("k1"));
    assertTrue(c.containsKey("k1"));
  }

  @Test
  public void clearEmptiesTheCacheAndItStaysUsable() {
    Cache c = Cache.getCache("T");
    c.put("k1", "v1");
    c.clear();
    assertNull(c.get("k1"));
    assertEquals(0, c.size());
    c.put("k2", "v2");
    Cache.Caches.clear();
    assertEquals("v2", Cache.getCache("T").get("k2"));
    assertNull(Cache.getCache("T").get("k1"));
  }

  @Test
  public void anUnreadableIndexGivesAnEmptyCacheThatWorks() throws Exception {
    // An empty index file exists before the cache first opens it.
    new File(Options.cacheFolder, "T.index").createNewFile();
    Cache c = Cache.getCache("T");
    c.put("k1", "v1");
    Cache.Caches.clear();
    assertEquals("v1", Cache.getCache("T").get("k1"));
  }

  @Test
  public void fullVolumesGetAFollower() {
    multiCache m = new multiCache("M");
    // Both values are longer than 10 characters, so the second put must go to a following volume,
    // M_1.
    m.volumeSizeLimit = 10;
    m.put("a", "first value");
    m.put("b", "second value");
    assertTrue(new File(Options.cacheFolder, "M_1.content").length() > 0);
    Cache.Caches.clear();
    m = new multiCache("M"); // finds the volume M_1 in the folder
    assertEquals("first value", m.get("a"));
    assertEquals("second value", m.get("b"));
    // The plain cache "M" opens only the first volume, so b, which lives in M_1, is not found
    // there.
    assertNull(Cache.getCache("M").get("b"));
    m.volumeSizeLimit = 10;
    m.put("a", "new value"); // kept in the full volume that holds it
    assertEquals("new value", m.get("a"));
  }

  @Test
  public void digestStringTakesEachByteOfTheSHA1Groups() {
    // SHA-1 of "abc" is a9993e36 4706816a ...; each 3 bytes (+128 each) read little-endian, in base 36
    assertEquals("DV0F7QJB95T5RA2QLFF9CRUL285J43", Signature.digestString("abc"));
  }
}
