/*
 * Holds the fixed int arrays attrs1 to attrs142, plus int constants that name positions inside
 * some of them. Other code picks one entry with an expression such as attrs29[attrs29Index2],
 * which reads 16842904. There are no methods and nothing here changes state. All fields are static
 * and are set when the class is initialized, so no call order is needed. A constant is tied to its
 * array only by its name. The caller must pair attrsNIndexM with attrsN; the code does not check
 * that pairing.
 */
package app.resid;

/* Attribute id arrays; each attrsNIndexM is the position M within attrsN. */
public final class ResourceIds {
	/**
	 * Positions start at zero, so the value 2 picks the third entry. attrs29[attrs29Index2] reads
	 * 16842904, after 16842804 at position 0 and 16842901 at position 1. The constants are not
	 * grouped by array or sorted by index. Each one is set from its own literal, so moving a line
	 * changes no value.
	 */
	public static final int attrs29Index2 = 2;
	/**
	 * A static final int set from a literal is a constant variable. Code in other classes that
	 * reads it has the value 3 built in, so changing the number here reaches those classes only
	 * after they are compiled again. attrs34[attrs34Index3] reads 2130903314, the fourth of the 24
	 * entries in attrs34.
	 */
	public static final int attrs34Index3 = 3;
	/**
	 * attrs49[attrs49Index12] reads 2130903889. The number 12 also appears as attrs29Index12 and
	 * attrs74Index12, so a constant means something only with the array in its name. Indexing
	 * attrs74 with attrs49Index12 still compiles, and it quietly returns 2130903534, the value
	 * attrs74 holds at 12.
	 */
	public static final int attrs49Index12 = 12;
	/**
	 * attrs74[attrs74Index14] reads 2130903537. attrs74 has 22 entries, so 21 is the highest
	 * position any of its constants may hold.
	 */
	public static final int attrs74Index14 = 14;
	/**
	 * attrs115[attrs115Index8] reads 2130903328, the ninth of its ten values. attrs115Index9, with
	 * the value 9, is the last valid slot.
	 */
	public static final int attrs115Index8 = 8;
	/**
	 * attrs129[attrs129Index21] reads 2130904013. The next position, 22, holds 2130904015, not
	 * 2130904014. Position and value therefore do not move in step, and a position cannot be
	 * worked out from a value by subtraction.
	 */
	public static final int attrs129Index21 = 21;
	/**
	 * attrs132 has 72 entries, so its constants can run from 0 to 71. Here
	 * attrs132[attrs132Index29] reads 2130903406.
	 */
	public static final int attrs132Index29 = 29;
	public static final int attrs29Index3 = 3;
	public static final int attrs34Index4 = 4;
	/**
	 * attrs49Index15 and attrs74Index15 both have the value 15 but read different arrays.
	 * attrs49[15] is 2130903925 and attrs74[15] is 2130903538.
	 */
	public static final int attrs49Index15 = 15;
	public static final int attrs74Index15 = 15;
	/**
	 * attrs85 has three entries, so 0, 1 and 2 are its only valid positions.
	 * attrs85[attrs85Index0] reads 16843958. A larger value would throw
	 * ArrayIndexOutOfBoundsException at the read, not here.
	 */
	public static final int attrs85Index0 = 0;
	public static final int attrs115Index9 = 9;
	public static final int attrs129Index22 = 22;
	public static final int attrs132Index30 = 30;
	public static final int attrs29Index4 = 4;
	public static final int attrs34Index5 = 5;
	public static final int attrs49Index16 = 16;
	/**
	 * attrs74[attrs74Index16] reads 2130903889, the value attrs49 keeps at position 12. One value
	 * can sit at different positions in different arrays, so always look it up through the
	 * constant for the array being read.
	 */
	public static final int attrs74Index16 = 16;
	public static final int attrs85Index1 = 1;
	public static final int attrs129Index23 = 23;
	public static final int attrs132Index31 = 31;
	public static final int attrs29Index5 = 5;
	public static final int attrs34Index6 = 6;
	/**
	 * attrs74[attrs74Index19] reads 2130903971. attrs74Index20 and attrs74Index21 read 2130903972
	 * and 2130904114, and the latter is the array's last entry.
	 */
	public static final int attrs74Index19 = 19;
	public static final int attrs85Index2 = 2;
	public static final int attrs129Index24 = 24;
	public static final int attrs132Index32 = 32;
	public static final int attrs29Index6 = 6;
	public static final int attrs34Index7 = 7;
	/**
	 * attrs50 holds one value, so 0 is its only valid position. attrs50[attrs50Index0] reads
	 * 2130903126, the same value as attrs48[attrs48Index0].
	 */
	public static final int attrs50Index0 = 0;
	public static final int attrs74Index20 = 20;
	/**
	 * attrs117[attrs117Index2] reads 16843840. The attrs117 constants cover positions 2 through 6
	 * of its eight entries. attrs117Index6 reads 2130903908.
	 */
	public static final int attrs117Index2 = 2;
	public static final int attrs129Index25 = 25;
	public static final int attrs132Index33 = 33;
	public static final int attrs29Index7 = 7;
	public static final int attrs34Index8 = 8;
	public static final int attrs74Index21 = 21;
	/**
	 * attrs86 differs from attrs85 only in its first entry: 16842804 against 16843958. So
	 * attrs86[attrs86Index0] and attrs85[attrs85Index0] return different values, while positions 1
	 * and 2 match in both arrays.
	 */
	public static final int attrs86Index0 = 0;
	public static final int attrs117Index3 = 3;
	public static final int attrs129Index26 = 26;
	public static final int attrs132Index34 = 34;
	/**
	 * attrs20 has 12 entries, and positions 0 to 11 each have a constant. attrs20[attrs20Index0]
	 * reads 2130903106 and attrs20[attrs20Index11] reads 2130904154.
	 */
	public static final int attrs20Index0 = 0;
	public static final int attrs29Index8 = 8;
	public static final int attrs34Index9 = 9;
	public static final int attrs86Index1 = 1;
	public static final int attrs117Index4 = 4;
	public static final int attrs132Index35 = 35;
	public static final int attrs20Index1 = 1;
	public static final int attrs29Index9 = 9;
	public static final int attrs34Index10 = 10;
	/**
	 * attrs75[attrs75Index0] reads 16842766. The four attrs75 constants cover all four of its
	 * entries, ending with 2130903938 at position 3.
	 */
	public static final int attrs75Index0 = 0;
	public static final int attrs86Index2 = 2;
	public static final int attrs117Index5 = 5;
	/**
	 * attrs130[attrs130Index0] reads 16842901. attrs130 has 16 entries, and attrs130Index14 is the
	 * highest constant naming one of them.
	 */
	public static final int attrs130Index0 = 0;
	public static final int attrs132Index36 = 36;
	public static final int attrs20Index2 = 2;
	public static final int attrs29Index10 = 10;
	public static final int attrs34Index11 = 11;
	public static final int attrs75Index1 = 1;
	public static final int attrs117Index6 = 6;
	public static final int attrs130Index1 = 1;
	public static final int attrs132Index37 = 37;
	public static final int attrs20Index3 = 3;
	public static final int attrs29Index11 = 11;
	public static final int attrs34Index12 = 12;
	/**
	 * attrs54 has three entries. attrs54[attrs54Index0] reads 16843017 and attrs54Index2 reads
	 * 2130903504.
	 */
	public static final int attrs54Index0 = 0;
	public static final int attrs75Index2 = 2;
	public static final int attrs130Index2 = 2;
	public static final int attrs132Index38 = 38;
	public static final int attrs20Index4 = 4;
	public static final int attrs29Index12 = 12;
	public static final int attrs34Index13 = 13;
	public static final int attrs54Index1 = 1;
	public static final int attrs75Index3 = 3;
	/**
	 * attrs88[attrs88Index0] reads 2130903700. attrs88Index4 reads 2130904100, the fifth and last
	 * entry.
	 */
	public static final int attrs88Index0 = 0;
	public static final int attrs130Index3 = 3;
	public static final int attrs132Index39 = 39;
	public static final int attrs20Index5 = 5;
	public static final int attrs29Index13 = 13;
	public static final int attrs34Index14 = 14;
	public static final int attrs54Index2 = 2;
	public static final int attrs88Index1 = 1;
	public static final int attrs130Index4 = 4;
	public static final int attrs132Index40 = 40;
	public static final int attrs20Index6 = 6;
	public static final int attrs29Index14 = 14;
	public static final int attrs34Index15 = 15;
	/**
	 * attrs76[attrs76Index1] reads 2130903348, the entry after 16843277 at position 0.
	 * attrs76Index9 reads 2130904176, the last of its ten entries.
	 */
	public static final int attrs76Index1 = 1;
	public static final int attrs88Index2 = 2;
	/**
	 * attrs120 has ten entries, and positions 0 to 9 each have a constant.
	 * attrs120[attrs120Index0] reads 16843039 and attrs120Index9 reads 2130903916.
	 */
	public static final int attrs120Index0 = 0;
	public static final int attrs130Index5 = 5;
	public static final int attrs132Index41 = 41;
	public static final int attrs20Index7 = 7;
	public static final int attrs29Index15 = 15;
	public static final int attrs34Index16 = 16;
	public static final int attrs76Index2 = 2;
	public static final int attrs88Index3 = 3;
	public static final int attrs120Index1 = 1;
	public static final int attrs130Index6 = 6;
	public static final int attrs132Index42 = 42;
	public static final int attrs20Index8 = 8;
	public static final int attrs29Index16 = 16;
	public static final int attrs34Index17 = 17;
	public static final int attrs76Index3 = 3;
	public static final int attrs88Index4 = 4;
	public static final int attrs120Index2 = 2;
	public static final int attrs130Index7 = 7;
	public static final int attrs132Index43 = 43;
	public static final int attrs20Index9 = 9;
	public static final int attrs29Index17 = 17;
	public static final int attrs34Index18 = 18;
	public static final int attrs76Index4 = 4;
	public static final int attrs120Index3 = 3;
	public static final int attrs130Index8 = 8;
	public static final int attrs132Index44 = 44;
	public static final int attrs20Index10 = 10;
	public static final int attrs29Index18 = 18;
	public static final int attrs34Index19 = 19;
	public static final int attrs76Index6 = 6;
	public static final int attrs120Index4 = 4;
	public static final int attrs130Index9 = 9;
	public static final int attrs132Index45 = 45;
	public static final int attrs20Index11 = 11;
	public static final int attrs29Index19 = 19;
	public static final int attrs34Index20 = 20;
	public static final int attrs76Index7 = 7;
	public static final int attrs120Index5 = 5;
	public static final int attrs130Index10 = 10;
	public static final int attrs132Index46 = 46;
	public static final int attrs29Index20 = 20;
	public static final int attrs34Index21 = 21;
	public static final int attrs76Index8 = 8;
	public static final int attrs120Index6 = 6;
	/**
	 * attrs130[attrs130Index12] reads 2130903491, the first entry after the twelve smaller values.
	 * attrs130Index14 reads 2130904025.
	 */
	public static final int attrs130Index12 = 12;
	public static final int attrs132Index47 = 47;
	public static final int attrs29Index21 = 21;
	public static final int attrs34Index22 = 22;
	public static final int attrs76Index9 = 9;
	public static final int attrs120Index7 = 7;
	public static final int attrs130Index14 = 14;
	public static final int attrs132Index48 = 48;
	public static final int attrs29Index22 = 22;
	public static final int attrs34Index23 = 23;
	public static final int attrs120Index8 = 8;
	public static final int attrs132Index49 = 49;
	public static final int attrs29Index23 = 23;
	/**
	 * attrs77[attrs77Index0] reads 16843191. attrs74 holds the same value at position 1, so the
	 * two constants point at one value from different offsets.
	 */
	public static final int attrs77Index0 = 0;
	public static final int attrs120Index9 = 9;
	/**
	 * attrs131 holds a single value, so attrs131[attrs131Index0] reads 2130904069 and no other
	 * position exists.
	 */
	public static final int attrs131Index0 = 0;
	public static final int attrs132Index50 = 50;
	/**
	 * attrs24[attrs24Index0] reads 16843039. attrs24 has 24 entries, and attrs24Index23 reads its
	 * last entry, 2130903920.
	 */
	public static final int attrs24Index0 = 0;
	public static final int attrs29Index24 = 24;
	public static final int attrs35Index0 = 0;
	public static final int attrs77Index1 = 1;
	public static final int attrs132Index51 = 51;
	public static final int attrs24Index1 = 1;
	public static final int attrs29Index25 = 25;
	public static final int attrs35Index1 = 1;
	public static final int attrs77Index2 = 2;
	/**
	 * The attrs132 constants are spread through the list rather than declared together.
	 * attrs132Index0 reads 16842766, and attrs132Index71 reads the last entry, 2130903986.
	 */
	public static final int attrs132Index0 = 0;
	public static final int attrs132Index52 = 52;
	public static final int attrs24Index2 = 2;
	public static final int attrs29Index26 = 26;
	public static final int attrs77Index3 = 3;
	public static final int attrs132Index1 = 1;
	public static final int attrs132Index53 = 53;
	public static final int attrs24Index3 = 3;
	public static final int attrs29Index27 = 27;
	public static final int attrs77Index4 = 4;
	public static final int attrs132Index2 = 2;
	public static final int attrs132Index54 = 54;
	public static final int attrs24Index4 = 4;
	public static final int attrs29Index28 = 28;
	public static final int attrs77Index5 = 5;
	public static final int attrs132Index3 = 3;
	public static final int attrs132Index55 = 55;
	public static final int attrs24Index5 = 5;
	public static final int attrs29Index29 = 29;
	public static final int attrs77Index6 = 6;
	public static final int attrs132Index4 = 4;
	public static final int attrs132Index56 = 56;
	public static final int attrs24Index6 = 6;
	public static final int attrs29Index30 = 30;
	public static final int attrs77Index7 = 7;
	public static final int attrs132Index5 = 5;
	public static final int attrs132Index57 = 57;
	public static final int attrs24Index7 = 7;
	public static final int attrs29Index31 = 31;
	public static final int attrs77Index8 = 8;
	public static final int attrs132Index6 = 6;
	public static final int attrs132Index58 = 58;
	public static final int attrs24Index8 = 8;
	public static final int attrs29Index32 = 32;
	public static final int attrs77Index9 = 9;
	public static final int attrs132Index7 = 7;
	public static final int attrs132Index59 = 59;
	public static final int attrs24Index9 = 9;
	public static final int attrs29Index33 = 33;
	public static final int attrs73Index0 = 0;
	public static final int attrs129Index0 = 0;
	public static final int attrs132Index8 = 8;
	/**
	 * attrs132[attrs132Index62] reads 2130903952. It comes right after the pair 2130903908 and
	 * 2130903916 at positions 60 and 61.
	 */
	public static final int attrs132Index62 = 62;
	public static final int attrs24Index10 = 10;
	public static final int attrs29Index34 = 34;
	public static final int attrs73Index1 = 1;
	public static final int attrs129Index1 = 1;
	public static final int attrs132Index9 = 9;
	public static final int attrs132Index63 = 63;
	public static final int attrs24Index11 = 11;
	public static final int attrs29Index35 = 35;
	public static final int attrs73Index2 = 2;
	public static final int attrs79Index0 = 0;
	public static final int attrs129Index2 = 2;
	public static final int attrs132Index10 = 10;
	public static final int attrs132Index64 = 64;
	public static final int attrs24Index12 = 12;
	public static final int attrs29Index36 = 36;
	public static final int attrs73Index3 = 3;
	public static final int attrs79Index1 = 1;
	/**
	 * attrs107 has one entry, so attrs107[attrs107Index0] reads 2130903735. The same value sits at
	 * position 1 of attrs33.
	 */
	public static final int attrs107Index0 = 0;
	public static final int attrs129Index3 = 3;
	public static final int attrs132Index11 = 11;
	public static final int attrs132Index65 = 65;
	public static final int attrs24Index13 = 13;
	public static final int attrs29Index37 = 37;
	public static final int attrs73Index4 = 4;
	public static final int attrs79Index2 = 2;
	public static final int attrs129Index4 = 4;
	public static final int attrs132Index12 = 12;
	public static final int attrs132Index66 = 66;
	public static final int attrs24Index14 = 14;
	/**
	 * attrs29[attrs29Index39] reads 2130903925. Positions 37 and 38 hold 2130903908 and
	 * 2130903916, and attrs29Index41 reads the last entry, 2130904075.
	 */
	public static final int attrs29Index39 = 39;
	public static final int attrs73Index5 = 5;
	public static final int attrs79Index3 = 3;
	public static final int attrs129Index5 = 5;
	public static final int attrs132Index13 = 13;
	public static final int attrs132Index67 = 67;
	/**
	 * attrs11 has nine entries, and positions 0 to 8 each have a constant. attrs11[attrs11Index0]
	 * reads 16842964 and attrs11Index8 reads 2130903969.
	 */
	public static final int attrs11Index0 = 0;
	public static final int attrs24Index15 = 15;
	public static final int attrs29Index40 = 40;
	public static final int attrs48Index0 = 0;
	public static final int attrs79Index4 = 4;
	public static final int attrs129Index6 = 6;
	public static final int attrs132Index14 = 14;
	public static final int attrs132Index68 = 68;
	public static final int attrs11Index1 = 1;
	public static final int attrs24Index16 = 16;
	public static final int attrs29Index41 = 41;
	public static final int attrs48Index1 = 1;
	/**
	 * attrs74[attrs74Index0] reads 16842964, the same first value as attrs11. So attrs74Index0 and
	 * attrs11Index0 select equal values from separate arrays.
	 */
	public static final int attrs74Index0 = 0;
	public static final int attrs79Index6 = 6;
	public static final int attrs129Index7 = 7;
	public static final int attrs132Index15 = 15;
	public static final int attrs132Index69 = 69;
	public static final int attrs11Index2 = 2;
	public static final int attrs24Index17 = 17;
	public static final int attrs74Index1 = 1;
	public static final int attrs79Index7 = 7;
	public static final int attrs129Index8 = 8;
	public static final int attrs132Index16 = 16;
	public static final int attrs132Index70 = 70;
	public static final int attrs11Index3 = 3;
	public static final int attrs24Index18 = 18;
	/**
	 * attrs49[attrs49Index0] reads 16842766. attrs49 has 17 entries, and attrs49Index16 reads the
	 * last one, 2130904148.
	 */
	public static final int attrs49Index0 = 0;
	public static final int attrs74Index2 = 2;
	public static final int attrs79Index8 = 8;
	public static final int attrs112Index0 = 0;
	public static final int attrs129Index9 = 9;
	public static final int attrs132Index17 = 17;
	public static final int attrs132Index71 = 71;
	public static final int attrs11Index4 = 4;
	public static final int attrs24Index19 = 19;
	public static final int attrs49Index1 = 1;
	public static final int attrs74Index3 = 3;
	public static final int attrs79Index9 = 9;
	public static final int attrs129Index10 = 10;
	public static final int attrs132Index18 = 18;
	public static final int attrs11Index5 = 5;
	public static final int attrs24Index20 = 20;
	public static final int attrs32Index0 = 0;
	public static final int attrs49Index2 = 2;
	public static final int attrs74Index4 = 4;
	public static final int attrs79Index10 = 10;
	public static final int attrs129Index11 = 11;
	public static final int attrs132Index19 = 19;
	/**
	 * attrs133 has three entries, and positions 0 to 2 each have a constant.
	 * attrs133[attrs133Index0] reads 16842804 and attrs133Index2 reads 2130903410.
	 */
	public static final int attrs133Index0 = 0;
	public static final int attrs11Index6 = 6;
	public static final int attrs24Index21 = 21;
	public static final int attrs32Index1 = 1;
	public static final int attrs49Index3 = 3;
	public static final int attrs74Index5 = 5;
	public static final int attrs129Index12 = 12;
	public static final int attrs132Index20 = 20;
	public static final int attrs133Index1 = 1;
	public static final int attrs11Index7 = 7;
	public static final int attrs24Index23 = 23;
	public static final int attrs49Index4 = 4;
	public static final int attrs74Index6 = 6;
	/**
	 * attrs115[attrs115Index0] reads 2130903319. Its values rise by one up to 2130903323 at
	 * position 4, then jump to 2130903325 at position 5.
	 */
	public static final int attrs115Index0 = 0;
	public static final int attrs129Index13 = 13;
	public static final int attrs132Index21 = 21;
	public static final int attrs133Index2 = 2;
	public static final int attrs11Index8 = 8;
	public static final int attrs33Index0 = 0;
	public static final int attrs49Index5 = 5;
	public static final int attrs74Index7 = 7;
	public static final int attrs115Index1 = 1;
	public static final int attrs129Index14 = 14;
	public static final int attrs132Index22 = 22;
	public static final int attrs33Index1 = 1;
	public static final int attrs49Index6 = 6;
	public static final int attrs74Index8 = 8;
	/**
	 * attrs82 has two entries. attrs82[attrs82Index1] reads 2130904151, the value attrs79 holds at
	 * position 10 and attrs127 holds at position 0.
	 */
	public static final int attrs82Index0 = 0;
	public static final int attrs115Index2 = 2;
	public static final int attrs129Index15 = 15;
	public static final int attrs132Index23 = 23;
	public static final int attrs33Index2 = 2;
	public static final int attrs49Index7 = 7;
	public static final int attrs74Index9 = 9;
	public static final int attrs82Index1 = 1;
	public static final int attrs115Index3 = 3;
	public static final int attrs129Index16 = 16;
	public static final int attrs132Index24 = 24;
	public static final int attrs13Index0 = 0;
	public static final int attrs49Index8 = 8;
	public static final int attrs74Index10 = 10;
	public static final int attrs115Index4 = 4;
	public static final int attrs129Index17 = 17;
	public static final int attrs132Index25 = 25;
	public static final int attrs13Index1 = 1;
	/**
	 * attrs34 has 24 entries, and positions 0 to 23 each have a constant. attrs34[attrs34Index0]
	 * reads 2130903239 and attrs34Index23 reads 2130904115.
	 */
	public static final int attrs34Index0 = 0;
	public static final int attrs49Index9 = 9;
	public static final int attrs74Index11 = 11;
	/**
	 * attrs83 holds 2130903908 and 2130903916. The same adjacent pair also appears in attrs29 at
	 * 37 and 38, in attrs49 at 13 and 14, and in attrs120 at 8 and 9.
	 */
	public static final int attrs83Index0 = 0;
	public static final int attrs115Index5 = 5;
	public static final int attrs129Index18 = 18;
	public static final int attrs132Index26 = 26;
	public static final int attrs13Index2 = 2;
	public static final int attrs29Index0 = 0;
	public static final int attrs34Index1 = 1;
	public static final int attrs49Index10 = 10;
	public static final int attrs74Index12 = 12;
	public static final int attrs83Index1 = 1;
	public static final int attrs115Index6 = 6;
	public static final int attrs129Index19 = 19;
	public static final int attrs132Index27 = 27;
	public static final int attrs29Index1 = 1;
	public static final int attrs34Index2 = 2;
	public static final int attrs49Index11 = 11;
	public static final int attrs74Index13 = 13;
	public static final int attrs115Index7 = 7;
	public static final int attrs129Index20 = 20;
	public static final int attrs132Index28 = 28;

	/**
	 * Each array below is built once, when the class is initialized, and the same object is shared
	 * by every reader. final fixes only the reference, so an element write such as attrs1[0] = 0
	 * would compile and be seen everywhere. attrs1 holds 29 values in rising order, from
	 * 2130903105 to 2130904113.
	 */
	public static final int[] attrs1 = new int[] {
		2130903105, 2130903112, 2130903113, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305,
		2130903306, 2130903345, 2130903363, 2130903364, 2130903395, 2130903512, 2130903520, 2130903526,
		2130903527, 2130903531, 2130903544, 2130903566, 2130903699, 2130903818, 2130903865, 2130903872,
		2130903873, 2130903979, 2130903983, 2130904099, 2130904113,
	};
	/**
	 * A one-entry array, so 0 is its only valid position, and attrs2[0] reads 16842931.
	 */
	public static final int[] attrs2 = new int[] {
		16842931,
	};
	/**
	 * Like attrs2 this has length 1, and attrs3[0] reads 16843071.
	 */
	public static final int[] attrs3 = new int[] {
		16843071,
	};
	/**
	 * attrs4 has length 0. Any index read throws ArrayIndexOutOfBoundsException, and a loop over
	 * it runs zero times.
	 */
	public static final int[] attrs4 = new int[] {
	};
	/**
	 * Five of the six attrs5 values also appear in attrs1, but at other positions. For example,
	 * 2130903983 is attrs5[4] but attrs1[26].
	 */
	public static final int[] attrs5 = new int[] {
		2130903105, 2130903112, 2130903235, 2130903512, 2130903983, 2130904113,
	};
	public static final int[] attrs6 = new int[] {
		2130903422, 2130903550,
	};
	/**
	 * attrs7 has eight entries: 16842994 first, then seven rising values from 2130903166 to
	 * 2130903936.
	 */
	public static final int[] attrs7 = new int[] {
		16842994, 2130903166, 2130903169, 2130903688, 2130903689, 2130903814, 2130903928, 2130903936,
	};
	/**
	 * attrs8 holds the same six values, in the same order, as attrs123. They are still two
	 * separate array objects, so changing an element of one leaves the other as it was.
	 */
	public static final int[] attrs8 = new int[] {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
	};
	/**
	 * attrs9[1] and attrs10[0] both hold 16843161, and that value is also the only entry of
	 * attrs124.
	 */
	public static final int[] attrs9 = new int[] {
		16842960, 16843161,
	};
	public static final int[] attrs10 = new int[] {
		16843161, 16843849, 16843850, 16843851,
	};
	/**
	 * The nine attrs11 values rise from 16842964 to 2130903969. For a position inside this array,
	 * use the attrs11IndexM constant that names it.
	 */
	public static final int[] attrs11 = new int[] {
		16842964, 16843919, 16844096, 2130903395, 2130903423, 2130903677, 2130903678, 2130903679,
		2130903969,
	};
	public static final int[] attrs12 = new int[] {
		2130903960, 2130903961, 2130903965, 2130903966,
	};
	public static final int[] attrs13 = new int[] {
		2130903673, 2130903674, 2130903675,
	};
	/**
	 * Like attrs4, attrs14 has length 0, so any read from it throws.
	 */
	public static final int[] attrs14 = new int[] {
	};
	public static final int[] attrs15 = new int[] {
		16843033, 2130903949, 2130904096, 2130904097,
	};
	public static final int[] attrs16 = new int[] {
		16843074, 2130904092, 2130904093, 2130904094,
	};
	public static final int[] attrs17 = new int[] {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667,
	};
	/**
	 * attrs18 has 22 entries. It starts with 16842804, which is also the first entry of attrs29,
	 * attrs86 and attrs133.
	 */
	public static final int[] attrs18 = new int[] {
		16842804, 2130903099, 2130903100, 2130903101, 2130903102, 2130903103, 2130903376, 2130903377,
		2130903378, 2130903379, 2130903381, 2130903382, 2130903383, 2130903384, 2130903399, 2130903455,
		2130903491, 2130903500, 2130903592, 2130903681, 2130904025, 2130904074,
	};
	/**
	 * With 127 entries, attrs19 is the longest array here. Its values rise from 16842839 to
	 * 2130904173.
	 */
	public static final int[] attrs19 = new int[] {
		16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
		2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
		2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
		2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
		2130903071, 2130903072, 2130903076, 2130903078, 2130903079, 2130903080, 2130903081, 2130903097,
		2130903139, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903171, 2130903172,
		2130903188, 2130903199, 2130903248, 2130903249, 2130903250, 2130903252, 2130903253, 2130903254,
		2130903255, 2130903274, 2130903276, 2130903287, 2130903316, 2130903360, 2130903361, 2130903362,
		2130903366, 2130903371, 2130903388, 2130903389, 2130903392, 2130903393, 2130903394, 2130903526,
		2130903542, 2130903684, 2130903685, 2130903686, 2130903687, 2130903690, 2130903691, 2130903692,
		2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903843, 2130903844,
		2130903845, 2130903864, 2130903866, 2130903877, 2130903879, 2130903880, 2130903881, 2130903902,
		2130903903, 2130903904, 2130903905, 2130903946, 2130903947, 2130903990, 2130904048, 2130904050,
		2130904051, 2130904052, 2130904054, 2130904055, 2130904056, 2130904057, 2130904063, 2130904064,
		2130904116, 2130904117, 2130904119, 2130904120, 2130904155, 2130904164, 2130904165, 2130904166,
		2130904167, 2130904168, 2130904169, 2130904170, 2130904171, 2130904172, 2130904173,
	};
	/**
	 * attrs20 holds twelve rising values. attrs20Index5 reads 2130903121 and attrs20Index6 reads
	 * 2130903528, which shows the gaps between neighbours vary widely.
	 */
	public static final int[] attrs20 = new int[] {
		2130903106, 2130903116, 2130903117, 2130903119, 2130903120, 2130903121, 2130903528, 2130903529,
		2130903755, 2130903824, 2130904153, 2130904154,
	};
	public static final int[] attrs21 = new int[] {
		16843065, 2130903517, 2130903545, 2130903766, 2130903921, 2130903923, 2130904128, 2130904131,
		2130904136,
	};
	public static final int[] attrs22 = new int[] {
		2130903077, 2130903114, 2130903395, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445,
		2130903446, 2130903447, 2130903521, 2130903763, 2130903817, 2130903836, 2130903838, 2130903839,
		2130903887,
	};
	public static final int[] attrs23 = new int[] {
		16843072, 2130903293, 2130903560,
	};
	public static final int[] attrs24 = new int[] {
		16843039, 16843040, 16843840, 2130903114, 2130903128, 2130903129, 2130903130, 2130903131,
		2130903132, 2130903134, 2130903135, 2130903136, 2130903137, 2130903507, 2130903704, 2130903705,
		2130903706, 2130903836, 2130903838, 2130903839, 2130903842, 2130903908, 2130903916, 2130903920,
	};
	public static final int[] attrs25 = new int[] {
		2130903083,
	};
	public static final int[] attrs26 = new int[] {
		2130903876, 2130903919,
	};
	public static final int[] attrs27 = new int[] {
		16843071, 16843072, 2130903175, 2130903176, 2130903177, 2130903179, 2130903180, 2130903181,
		2130903307, 2130903308, 2130903310, 2130903311, 2130903313,
	};
	public static final int[] attrs28 = new int[] {
		16843016, 2130903185, 2130903186, 2130903187,
	};
	/**
	 * attrs29 has 42 entries. Positions 0 to 6 hold values from 16842804 to 16843237, and
	 * attrs29Index7 reads 2130903191, the first of the larger values.
	 */
	public static final int[] attrs29 = new int[] {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903191, 2130903192,
		2130903196, 2130903197, 2130903200, 2130903201, 2130903202, 2130903204, 2130903205, 2130903206,
		2130903207, 2130903208, 2130903209, 2130903210, 2130903215, 2130903216, 2130903217, 2130903219,
		2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903411,
		2130903518, 2130903532, 2130903536, 2130903889, 2130903908, 2130903916, 2130903925, 2130904065,
		2130904075,
	};
	public static final int[] attrs30 = new int[] {
		2130903190, 2130903211, 2130903212, 2130903213, 2130903906, 2130903937, 2130903938,
	};
	public static final int[] attrs31 = new int[] {
		2130903546, 2130903548, 2130903549,
	};
	public static final int[] attrs32 = new int[] {
		2130903224, 2130903227,
	};
	public static final int[] attrs33 = new int[] {
		2130903225, 2130903735, 2130903907,
	};
	/**
	 * The 24 attrs34 values rise from 2130903239 to 2130904115. Every position here can be read
	 * through a named attrs34 constant.
	 */
	public static final int[] attrs34 = new int[] {
		2130903239, 2130903240, 2130903241, 2130903314, 2130903425, 2130903426, 2130903427, 2130903428,
		2130903429, 2130903430, 2130903431, 2130903432, 2130903440, 2130903502, 2130903758, 2130903896,
		2130903898, 2130903970, 2130904099, 2130904101, 2130904102, 2130904109, 2130904112, 2130904115,
	};
	public static final int[] attrs35 = new int[] {
		2130903602, 2130903603,
	};
	public static final int[] attrs36 = new int[] {
		16843173, 16843551, 16844359, 2130903084, 2130903588,
	};
	public static final int[] attrs37 = new int[] {
		16843015, 2130903163, 2130903173, 2130903174,
	};
	/**
	 * attrs38, attrs39 and attrs41 share a long run of values that starts at 2130903607. The
	 * entries before that run differ in number, so 2130903607 sits at attrs38[52], attrs39[39] and
	 * attrs41[55].
	 */
	public static final int[] attrs38 = new int[] {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903089, 2130903123,
		2130903124, 2130903125, 2130903184, 2130903297, 2130903375, 2130903471, 2130903472, 2130903473,
		2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481,
		2130903482, 2130903483, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903607,
		2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615,
		2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623,
		2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631,
		2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639,
		2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647,
		2130903648, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656,
		2130903657, 2130903808, 2130903809, 2130903851, 2130903858, 2130904140, 2130904142, 2130904156,
	};
	/**
	 * attrs39 has 96 entries. It contains 2130903595 just before the shared run, where attrs38 has
	 * no such value.
	 */
	public static final int[] attrs39 = new int[] {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
		16843071, 16843072, 16843699, 16843700, 16843840, 2130903123, 2130903124, 2130903125, 2130903184,
		2130903294, 2130903297, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476,
		2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903485,
		2130903486, 2130903487, 2130903488, 2130903489, 2130903595, 2130903607, 2130903608, 2130903609,
		2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617,
		2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625,
		2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633,
		2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639, 2130903640, 2130903641,
		2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903650,
		2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903669,
	};
	public static final int[] attrs40 = new int[] {
		2130903299, 2130903862,
	};
	/**
	 * attrs41 has 111 entries. It holds 16843189 and 16843190 among its first values, which pushes
	 * the shared run three places later than in attrs38.
	 */
	public static final int[] attrs41 = new int[] {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
		2130903089, 2130903123, 2130903124, 2130903125, 2130903184, 2130903297, 2130903359, 2130903375,
		2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478,
		2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903485, 2130903486, 2130903487,
		2130903488, 2130903489, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612,
		2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620,
		2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628,
		2130903629, 2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903636,
		2130903637, 2130903638, 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644,
		2130903645, 2130903646, 2130903647, 2130903648, 2130903650, 2130903651, 2130903652, 2130903653,
		2130903654, 2130903655, 2130903656, 2130903657, 2130903808, 2130903809, 2130903851, 2130903858,
		2130904140, 2130904142,
	};
	public static final int[] attrs42 = new int[] {
		2130903587, 2130903968,
	};
	public static final int[] attrs43 = new int[] {
		16842931, 2130903598, 2130903599, 2130903601, 2130903649, 2130903660, 2130903661,
	};
	public static final int[] attrs44 = new int[] {
		2130903096, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903346,
		2130903347,
	};
	public static final int[] attrs45 = new int[] {
		2130903094, 2130903095, 2130903122, 2130903247, 2130903380, 2130903506, 2130903945, 2130904077,
	};
	public static final int[] attrs46 = new int[] {
		2130903395,
	};
	public static final int[] attrs47 = new int[] {
		2130903238, 2130903395, 2130903433, 2130903434, 2130903518, 2130903925, 2130903929,
	};
	public static final int[] attrs48 = new int[] {
		2130903126, 2130903127,
	};
	/**
	 * attrs49 has 17 entries, from 16842766 up to 2130904148.
	 */
	public static final int[] attrs49 = new int[] {
		16842766, 2130903114, 2130903115, 2130903138, 2130903395, 2130903411, 2130903448, 2130903449,
		2130903518, 2130903530, 2130903757, 2130903871, 2130903889, 2130903908, 2130903916, 2130903925,
		2130904148,
	};
	public static final int[] attrs50 = new int[] {
		2130903126,
	};
	public static final int[] attrs51 = new int[] {
		2130903577, 2130903682,
	};
	public static final int[] attrs52 = new int[] {
		2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498,
	};
	public static final int[] attrs53 = new int[] {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130903490, 2130903499, 2130903500, 2130903501,
		2130904147,
	};
	/**
	 * attrs54 holds 16843017, 16843264 and 2130903504, in that order.
	 */
	public static final int[] attrs54 = new int[] {
		16843017, 16843264, 2130903504,
	};
	/**
	 * attrs56 equals attrs55 without its middle value. So attrs55[1] is 16842960 while attrs56[1]
	 * is 16842961.
	 */
	public static final int[] attrs55 = new int[] {
		16842755, 16842960, 16842961,
	};
	public static final int[] attrs56 = new int[] {
		16842755, 16842961,
	};
	public static final int[] attrs57 = new int[] {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051,
	};
	public static final int[] attrs58 = new int[] {
		16843173, 16844052,
	};
	public static final int[] attrs59 = new int[] {
		2130903086, 2130903157, 2130903315, 2130903336, 2130903834, 2130903890, 2130903891, 2130903894,
		2130904158,
	};
	public static final int[] attrs60 = new int[] {
		2130903704, 2130903705, 2130903706, 2130903836, 2130903838, 2130903839, 2130903842,
	};
	/**
	 * attrs61 has 18 entries. attrs136 is this array without its first value, so attrs136[0]
	 * equals attrs61[1], 16843552.
	 */
	public static final int[] attrs61 = new int[] {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840, 2130903338, 2130903505, 2130903808, 2130903810, 2130904140, 2130904142,
	};
	/**
	 * attrs62 and attrs64 are both 20 entries long and differ only in their last four values. At
	 * position 16, attrs62 holds 2130904160 and attrs64 holds 2130904159.
	 */
	public static final int[] attrs62 = new int[] {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130903338, 2130903505, 2130903808, 2130903810, 2130904140, 2130904142, 2130904160,
		2130904161, 2130904162, 2130904163,
	};
	public static final int[] attrs63 = new int[] {
		2130903338, 2130903375, 2130903505, 2130903585, 2130903810, 2130903851, 2130903853, 2130903854,
		2130903855, 2130903856, 2130903939, 2130904140,
	};
	public static final int[] attrs64 = new int[] {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130903338, 2130903505, 2130903808, 2130903810, 2130904140, 2130904142, 2130904159,
		2130904160, 2130904161, 2130904162,
	};
	public static final int[] attrs65 = new int[] {
		2130903505, 2130903810, 2130903811, 2130903812, 2130903826, 2130903828, 2130903829, 2130904144,
		2130904145, 2130904146,
	};
	public static final int[] attrs66 = new int[] {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
		2130903123, 2130903124, 2130903125, 2130903184, 2130903297, 2130903607, 2130903608, 2130903609,
		2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617,
		2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625,
		2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903633,
		2130903634, 2130903635, 2130903636, 2130903637, 2130903639, 2130903640, 2130903641, 2130903642,
		2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903650, 2130903651,
		2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903756, 2130903760,
		2130903765, 2130903769,
	};
	public static final int[] attrs67 = new int[] {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130903364, 2130903369, 2130903761, 2130903924,
	};
	public static final int[] attrs68 = new int[] {
		16842931, 16842996, 16842997, 16843137,
	};
	public static final int[] attrs69 = new int[] {
		2130903543, 2130903547,
	};
	public static final int[] attrs70 = new int[] {
		16843436, 16843437,
	};
	public static final int[] attrs71 = new int[] {
		2130903107, 2130903108, 2130903109, 2130903110,
	};
	public static final int[] attrs72 = new int[] {
		2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712,
	};
	public static final int[] attrs73 = new int[] {
		16843296, 16843916, 2130903932, 2130903933, 2130903934, 2130903935,
	};
	/**
	 * attrs74 has 22 entries. Positions 1 to 4 hold 16843191 to 16843194, the same four values
	 * that open attrs77.
	 */
	public static final int[] attrs74 = new int[] {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903114, 2130903115, 2130903324,
		2130903395, 2130903531, 2130903533, 2130903534, 2130903535, 2130903537, 2130903538, 2130903889,
		2130903908, 2130903916, 2130903971, 2130903972, 2130904114,
	};
	public static final int[] attrs75 = new int[] {
		16842766, 2130903189, 2130903906, 2130903938,
	};
	public static final int[] attrs76 = new int[] {
		16843277, 2130903348, 2130903349, 2130903350, 2130903351, 2130903823, 2130903878, 2130904174,
		2130904175, 2130904176,
	};
	public static final int[] attrs77 = new int[] {
		16843191, 16843192, 16843193, 16843194, 2130903558, 2130903570, 2130903571, 2130903578,
		2130903579, 2130903583,
	};
	public static final int[] attrs78 = new int[] {
		16843237, 2130903178, 2130903191, 2130903193, 2130903194, 2130903195, 2130903196, 2130903889,
		2130903908, 2130903916, 2130903962, 2130903971, 2130903972,
	};
	public static final int[] attrs79 = new int[] {
		16843015, 2130903163, 2130903165, 2130903167, 2130903168, 2130903173, 2130903183, 2130903198,
		2130903412, 2130903419, 2130904151,
	};
	public static final int[] attrs80 = new int[] {
		2130903963, 2130903964,
	};
	public static final int[] attrs81 = new int[] {
		2130903365, 2130903367, 2130903368, 2130903370, 2130903593,
	};
	public static final int[] attrs82 = new int[] {
		2130903173, 2130904151,
	};
	public static final int[] attrs83 = new int[] {
		2130903908, 2130903916,
	};
	public static final int[] attrs84 = new int[] {
		2130904080, 2130904081, 2130904082, 2130904132, 2130904133, 2130904134,
	};
	/**
	 * attrs85 and attrs86 hold three entries each, and positions 1 and 2 match in both.
	 */
	public static final int[] attrs85 = new int[] {
		16843958, 16844159, 2130903681,
	};
	public static final int[] attrs86 = new int[] {
		16842804, 16844159, 2130903681,
	};
	public static final int[] attrs87 = new int[] {
		2130903226, 2130903586,
	};
	public static final int[] attrs88 = new int[] {
		2130903700, 2130903702, 2130903817, 2130903980, 2130904100,
	};
	public static final int[] attrs89 = new int[] {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
	};
	public static final int[] attrs90 = new int[] {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903085, 2130903300,
		2130903537, 2130903538, 2130903825, 2130903922, 2130904122,
	};
	public static final int[] attrs91 = new int[] {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903870, 2130903973,
	};
	public static final int[] attrs92 = new int[] {
		2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775,
	};
	public static final int[] attrs93 = new int[] {
		2130903089, 2130903375, 2130903807, 2130903809, 2130903851, 2130904140,
	};
	public static final int[] attrs94 = new int[] {
		2130903827, 2130903830,
	};
	public static final int[] attrs95 = new int[] {
		2130903092, 2130903337, 2130903595, 2130903776, 2130903808, 2130903926,
	};
	public static final int[] attrs96 = new int[] {
		2130903352, 2130903596,
	};
	public static final int[] attrs97 = new int[] {
		2130904022, 2130904023, 2130904024,
	};
	public static final int[] attrs98 = new int[] {
		16843093, 16843097, 16843173, 2130903703, 2130903908,
	};
	public static final int[] attrs99 = new int[] {
		2130903114, 2130903395, 2130903556, 2130903557, 2130903562, 2130903563, 2130903567, 2130903568,
		2130903569, 2130903581, 2130903582, 2130903583, 2130903591, 2130903762,
	};
	public static final int[] attrs100 = new int[] {
		2130903511, 2130903565, 2130903764, 2130903836, 2130903842,
	};
	public static final int[] attrs101 = new int[] {
		16842931, 16842964, 16842973, 16843039, 2130903141, 2130903367, 2130903368, 2130903386,
		2130903395, 2130903511, 2130903557, 2130903559, 2130903561, 2130903562, 2130903563, 2130903564,
		2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576,
		2130903580, 2130903583, 2130903584, 2130903762, 2130903908, 2130903916, 2130903974, 2130903975,
		2130903976, 2130903977, 2130904123,
	};
	public static final int[] attrs102 = new int[] {
		2130903223, 2130904021,
	};
	public static final int[] attrs103 = new int[] {
		2130903372, 2130903373, 2130903374, 2130903680, 2130903752, 2130903759, 2130903813, 2130903821,
		2130903831, 2130904124, 2130904125, 2130904126,
	};
	public static final int[] attrs104 = new int[] {
		16843126, 16843465, 2130903833,
	};
	public static final int[] attrs105 = new int[] {
		2130903959,
	};
	public static final int[] attrs106 = new int[] {
		16842972, 16843551, 2130903638, 2130903808, 2130904156,
	};
	public static final int[] attrs107 = new int[] {
		2130903735,
	};
	public static final int[] attrs108 = new int[] {
		2130903767, 2130904152,
	};
	public static final int[] attrs109 = new int[] {
		2130903835, 2130903841,
	};
	public static final int[] attrs110 = new int[] {
		16842948, 16842987, 16842993, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454,
		2130903597, 2130903888, 2130903944, 2130903950,
	};
	public static final int[] attrs111 = new int[] {
		2130903551,
	};
	public static final int[] attrs112 = new int[] {
		2130903133,
	};
	public static final int[] attrs113 = new int[] {
		16842804, 16843087, 16843088, 2130903353, 2130903355, 2130903395, 2130903503, 2130903519,
		2130903817, 2130903971, 2130903972, 2130904098,
	};
	public static final int[] attrs114 = new int[] {
		16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903087, 2130903088,
		2130903098, 2130903228, 2130903292, 2130903354, 2130903508, 2130903511, 2130903519, 2130903539,
		2130903594, 2130903874, 2130903875, 2130903899, 2130903900, 2130903901, 2130903978, 2130903987,
		2130904150, 2130904157,
	};
	/**
	 * The ten attrs115 values rise from 2130903319 to 2130903329, and positions 0 to 9 each have a
	 * constant.
	 */
	public static final int[] attrs115 = new int[] {
		2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903325, 2130903326, 2130903327,
		2130903328, 2130903329,
	};
	public static final int[] attrs116 = new int[] {
		2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903908,
		2130903916, 2130903971, 2130903972,
	};
	public static final int[] attrs117 = new int[] {
		16843039, 16843040, 16843840, 2130903114, 2130903128, 2130903318, 2130903908, 2130903916,
	};
	public static final int[] attrs118 = new int[] {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130903509, 2130903510, 2130903589, 2130903590,
		2130903768, 2130904078, 2130904079, 2130904083, 2130904084, 2130904085, 2130904089, 2130904090,
		2130904091, 2130904095, 2130904128, 2130904129, 2130904130, 2130904135,
	};
	public static final int[] attrs119 = new int[] {
		2130903941, 2130903942, 2130903943,
	};
	/**
	 * attrs120 ends with 2130903908 and 2130903916 at positions 8 and 9.
	 */
	public static final int[] attrs120 = new int[] {
		16843039, 2130903074, 2130903090, 2130903111, 2130903114, 2130903115, 2130903395, 2130903753,
		2130903908, 2130903916,
	};
	public static final int[] attrs121 = new int[] {
		16842930, 16843126, 16843131, 16843362, 2130903865,
	};
	public static final int[] attrs122 = new int[] {
		16842960, 2130903298,
	};
	/**
	 * attrs123 repeats the six values of attrs8 in a separate array object.
	 */
	public static final int[] attrs123 = new int[] {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
	};
	public static final int[] attrs124 = new int[] {
		16843161,
	};
	public static final int[] attrs125 = new int[] {
		2130903356,
	};
	public static final int[] attrs126 = new int[] {
		16843044, 16843045, 16843074, 2130903927, 2130903948, 2130903988, 2130903989, 2130903991,
		2130904086, 2130904087, 2130904088, 2130904127, 2130904137, 2130904138,
	};
	public static final int[] attrs127 = new int[] {
		2130904151,
	};
	public static final int[] attrs128 = new int[] {
		16842754, 16842994, 16843087,
	};
	/**
	 * attrs129 has 27 entries. Positions 0 to 21 rise by one from 2130903992, and after that the
	 * values skip 2130904014 and 2130904017.
	 */
	public static final int[] attrs129 = new int[] {
		2130903992, 2130903993, 2130903994, 2130903995, 2130903996, 2130903997, 2130903998, 2130903999,
		2130904000, 2130904001, 2130904002, 2130904003, 2130904004, 2130904005, 2130904006, 2130904007,
		2130904008, 2130904009, 2130904010, 2130904011, 2130904012, 2130904013, 2130904015, 2130904016,
		2130904018, 2130904019, 2130904020,
	};
	/**
	 * attrs130 has 16 entries. Its first twelve are below 2130903000, and its last four run from
	 * 2130903491 to 2130904074.
	 */
	public static final int[] attrs130 = new int[] {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130903491, 2130903500, 2130904025, 2130904074,
	};
	public static final int[] attrs131 = new int[] {
		2130904069,
	};
	/**
	 * attrs132 has 72 entries, from 16842766 to 2130903986. Its constants are read as
	 * attrs132[attrs132IndexM], where M is 0 to 71.
	 */
	public static final int[] attrs132 = new int[] {
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903146, 2130903147,
		2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155,
		2130903156, 2130903330, 2130903331, 2130903332, 2130903333, 2130903334, 2130903335, 2130903401,
		2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903413,
		2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903420, 2130903421, 2130903424,
		2130903513, 2130903514, 2130903515, 2130903516, 2130903522, 2130903523, 2130903524, 2130903525,
		2130903846, 2130903847, 2130903848, 2130903849, 2130903850, 2130903859, 2130903860, 2130903861,
		2130903867, 2130903868, 2130903869, 2130903908, 2130903916, 2130903952, 2130903953, 2130903954,
		2130903955, 2130903956, 2130903957, 2130903958, 2130903984, 2130903985, 2130903986,
	};
	public static final int[] attrs133 = new int[] {
		16842804, 2130903409, 2130903410,
	};
	/**
	 * attrs134 has 30 entries. It includes the run 2130903301 to 2130903306, which attrs1 holds at
	 * positions 3 to 8.
	 */
	public static final int[] attrs134 = new int[] {
		16842927, 16843072, 2130903164, 2130903236, 2130903237, 2130903301, 2130903302, 2130903303,
		2130903304, 2130903305, 2130903306, 2130903699, 2130903701, 2130903754, 2130903762, 2130903815,
		2130903816, 2130903865, 2130903979, 2130903981, 2130903982, 2130904099, 2130904103, 2130904104,
		2130904105, 2130904106, 2130904107, 2130904108, 2130904110, 2130904111,
	};
	public static final int[] attrs135 = new int[] {
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903114,
	};
	/**
	 * attrs136 holds the 11 values that attrs61 keeps at positions 1 to 11.
	 */
	public static final int[] attrs136 = new int[] {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840,
	};
	public static final int[] attrs137 = new int[] {
		16842960, 2130903104, 2130903295, 2130903296, 2130903390, 2130903596, 2130903805, 2130903851,
		2130903951, 2130904139, 2130904141,
	};
	public static final int[] attrs138 = new int[] {
		2130903298, 2130903883, 2130903884, 2130903885, 2130903886,
	};
	public static final int[] attrs139 = new int[] {
		16842752, 16842970, 2130903837, 2130903840, 2130904076,
	};
	public static final int[] attrs140 = new int[] {
		16842964, 2130903114, 2130903115,
	};
	public static final int[] attrs141 = new int[] {
		16842948,
	};
	/**
	 * attrs142 holds 16842960, 16842994 and 16842995. The first is also attrs122[0] and
	 * attrs137[0].
	 */
	public static final int[] attrs142 = new int[] {
		16842960, 16842994, 16842995,
	};
}
