/*
 * Checks, through the results of convert, what converters from BeanConverterFactoryImpl copy:
 * primitive, String and array properties, collection and map properties of a concrete class, and
 * nested beans chosen by name rules. Each test builds its own factory, yet the rule tests rely on
 * rules given through one fresh instance reaching the instance made next. All beans are nested
 * static classes, and the plain, collection and map targets extend their sources, so both sides
 * share the same accessors.
 */
package com.googlecode.obdelor.beanconverter.factory;

import static org.junit.Assert.*;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

public class BeanConverterFactoryImplTest {

	@Test
	public void copiesPrimitivesReferencesAndArrays() {
		// Sets one value per primitive type plus a String and an array, so each kind of copy is
		// exercised.
		PlainA a = new PlainA();
		a.setFlag(true); a.setB((byte) 1); a.setC('c'); a.setS((short) 2);
		a.setI(3); a.setL(4L); a.setF(5.5f); a.setD(6.5); a.setText("text"); a.setWords(new String[] { "x", "y" });

		PlainB b = new BeanConverterFactoryImpl<PlainA, PlainB>().getConverter(PlainA.class, PlainB.class).convert(a);

		assertTrue(b.getFlag());
		assertEquals(1, b.getB());
		assertEquals('c', b.getC());
		assertEquals(2, b.getS());
		assertEquals(3, b.getI());
		assertEquals(4L, b.getL());
		// A zero delta demands exact equality; 5.5 and 6.5 are exactly representable in binary, so
		// an exact copy passes.
		assertEquals(5.5f, b.getF(), 0f);
		assertEquals(6.5, b.getD(), 0);
		assertEquals("text", b.getText());
		// Only contents are compared, so this passes whether the array is shared or copied.
		assertArrayEquals(new String[] { "x", "y" }, b.getWords());
	}

	@Test
	public void copiesCollectionIntoNewCollectionOfFieldType() {
		CollA a = new CollA();
		Bag tags = new Bag();
		tags.addAll(Arrays.asList("x", "y"));
		a.setTags(tags);
		a.setNames(Arrays.asList("n"));

		CollB b = new BeanConverterFactoryImpl<CollA, CollB>().getConverter(CollA.class, CollB.class).convert(a);

		// Together these three checks show the tags were copied into a new Bag holding equal
		// elements, not passed on as the same object.
		assertEquals(Bag.class, b.getTags().getClass());
		assertNotSame(tags, b.getTags());
		assertEquals(tags, b.getTags());
		// names is declared as an interface type, so only equal contents are checked here.
		assertEquals(Arrays.asList("n"), b.getNames());
	}

	@Test
	public void copiesMapIntoNewMapOfFieldType() {
		MapA a = new MapA();
		HashMap<String, String> props = new HashMap<String, String>();
		props.put("k", "v");
		a.setProps(props);
		a.setSorted(new TreeMap<String, String>(props));

		MapB b = new BeanConverterFactoryImpl<MapA, MapB>().getConverter(MapA.class, MapB.class).convert(a);

		assertEquals(HashMap.class, b.getProps().getClass());
		assertNotSame(props, b.getProps());
		assertEquals(props, b.getProps());
		// Map equality compares entries only, so the HashMap props equals the copied SortedMap
		// even though their classes differ.
		assertEquals(props, b.getSorted());
	}

	@Test
	public void convertsNestedEntityByRules() {
		// Rules must be in place before getConverter, since the nested item property is converted
		// by them.
		setRules();
		Item_TypeA item = new Item_TypeA();
		item.setName("item");
		Order_TypeA a = new Order_TypeA();
		a.setItem(item);

		Order_TypeB b = new BeanConverterFactoryImpl<Order_TypeA, Order_TypeB>().getConverter(Order_TypeA.class, Order_TypeB.class).convert(a);

		// getItem is declared to return Item_TypeB, so a passing read shows the nested Item_TypeA
		// was turned into a new Item_TypeB.
		assertEquals("item", b.getItem().getName());
	}

	@Test
	public void returnsNullWhenTargetMatchesNoRule() {
		setRules();
		// OrderCopy has the same setters as Order_TypeB, but its name does not match the rule
		// pattern, so the factory returns null instead of a converter.
		assertNull(new BeanConverterFactoryImpl<Order_TypeA, OrderCopy>().getConverter(Order_TypeA.class, OrderCopy.class));
	}

	/**
	 * Raw types let the test pass a String to convert, which the typed API would refuse at compile
	 * time.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void givesWorkingConverterOnEveryCall() {
		BeanConverterFactoryImpl factory = new BeanConverterFactoryImpl();
		Item_TypeA a = new Item_TypeA();
		a.setName("item");
		// The first result is dropped on purpose; the second call for the same pair must still
		// return a converter that works.
		factory.getConverter(Item_TypeA.class, Item_TypeB.class);
		BeanConverter again = factory.getConverter(Item_TypeA.class, Item_TypeB.class);
		Item_TypeB b = (Item_TypeB) again.convert(a);
		// Converting back from Item_TypeB shows the reverse pair is served by the same factory.
		Item_TypeA back = (Item_TypeA) factory.getConverter(Item_TypeB.class, Item_TypeA.class).convert(b);
		assertEquals("item", back.getName());
		try {
			// A source of the wrong class must fail with ClassCastException rather than yield an
			// object.
			again.convert("not an Item_TypeA");
			fail();
		} catch (ClassCastException expected) {
		}
	}

	private static void setRules() {
		Map<String, List<String>> rules = new HashMap<String, List<String>>();
		// The pattern matches any name with a part before and after _Type; the replacement starts
		// from this test class's name because all the beans are nested in it.
		rules.put("(\\w+)_Type(\\w+)", Collections.singletonList(BeanConverterFactoryImplTest.class.getName() + "${0}_TypeB"));
		// Set on a throwaway instance; the tests expect the rules to reach the instances created
		// afterwards.
		new BeanConverterFactoryImpl<Object, Object>().setEntitiesConvertMap(rules);
	}

	public static class PlainA {
		private boolean flag; private byte b; private char c; private short s;
		private int i; private long l; private float f; private double d;
		private String text; private String[] words;
		public boolean getFlag() { return flag; } public void setFlag(boolean flag) { this.flag = flag; }
		public byte getB() { return b; } public void setB(byte b) { this.b = b; }
		public char getC() { return c; } public void setC(char c) { this.c = c; }
		public short getS() { return s; } public void setS(short s) { this.s = s; }
		public int getI() { return i; } public void setI(int i) { this.i = i; }
		public long getL() { return l; } public void setL(long l) { this.l = l; }
		public float getF() { return f; } public void setF(float f) { this.f = f; }
		public double getD() { return d; } public void setD(double d) { this.d = d; }
		public String getText() { return text; } public void setText(String text) { this.text = text; }
		public String[] getWords() { return words; } public void setWords(String[] words) { this.words = words; }
	}

	/**
	 * Inherits every accessor of PlainA, so each source property has a matching target property.
	 */
	public static class PlainB extends PlainA {
	}

	/** Names Collection among its own interfaces, as the generator requires. */
	@SuppressWarnings("serial")
	public static class Bag extends ArrayList<String> implements Collection<String> {
	}

	public static class CollA {
		private Bag tags;
		/**
		 * The setter casts to Bag, so any other Collection fails with ClassCastException; the test
		 * passes a Bag.
		 */
		public Collection getTags() { return tags; } public void setTags(Collection tags) { this.tags = (Bag) tags; }
		/** An interface type, copied as a plain reference. */
		private List<String> names;
		public List<String> getNames() { return names; } public void setNames(List<String> names) { this.names = names; }
	}

	public static class CollB extends CollA {
	}

	public static class MapA {
		private HashMap props;
		/**
		 * The setter casts to HashMap, so any other Map fails with ClassCastException.
		 */
		public Map getProps() { return props; } public void setProps(Map props) { this.props = (HashMap) props; }
		private SortedMap<String, String> sorted;
		public SortedMap<String, String> getSorted() { return sorted; } public void setSorted(SortedMap<String, String> sorted) { this.sorted = sorted; }
	}

	public static class MapB extends MapA {
	}

	public static class Item_TypeA {
		private String name;
		public String getName() { return name; } public void setName(String name) { this.name = name; }
	}

	public static class Item_TypeB {
		private String name;
		public String getName() { return name; } public void setName(String name) { this.name = name; }
	}

	public static class Order_TypeA {
		private Item_TypeA item;
		public Item_TypeA getItem() { return item; } public void setItem(Item_TypeA item) { this.item = item; }
	}

	public static class Order_TypeB {
		private Item_TypeB item;
		public Item_TypeB getItem() { return item; } public void setItem(Item_TypeB item) { this.item = item; }
	}

	/** Has the setters of Order_TypeB, but its name matches no rule. */
	public static class OrderCopy extends Order_TypeB {
	}
}
