/*
 * Supplies the app's list and enum types, built over java.util.Vector. TVector keeps its elements
 * in the package-visible field V and offers chaining methods that return the list itself. TObjVec
 * adds deep copies, moves and clones by position, and text streaming; it relies on
 * CreateDefaultEle for each element it reads back. TSSPairs hold key/text tables that TEnumObj
 * subclasses return from GetPairs, where Ordinal indexes the chosen pair and is the value that
 * gets streamed. TOnOffDurs turn on/off pairs into vibration patterns, and TTimes and TWeekdaySet
 * use DTClass to find the next date-time at which a time falls.
 */
package de.ixvaren.timesheriff;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import de.ixvaren.timesheriff.DTClass.TDate;
import de.ixvaren.timesheriff.DTClass.TDateTime;
import de.ixvaren.timesheriff.DTClass.TTime;
import de.ixvaren.timesheriff.Types.TInt;
import de.ixvaren.timesheriff.Types.TObj;
import de.ixvaren.timesheriff.Types.TOnOffDur;
import de.ixvaren.timesheriff.Types.TSSPair;
import de.ixvaren.timesheriff.Types.TString;

/**
 * The app's list and enum types: TVector and its element lists, enums over key/text pairs.
 */
public class Vectors {

    /**
     * Sum of a vibration pattern in ms, leading delay included.
     */
    public static long GetSum(long[] Pattern) {
        // For example, {0, 500, 200} sums to 700 ms.
        long s = 0;
        for (long l : Pattern) s += l;
        return s;
    }

    /**
     * List of references; a TObj, so that lists can be streamed as parts of a TVarList.
     */
    public static class TVector<T> extends TObj {
        /**
         * Subclasses such as TStrs and TObjVec work on V directly, for example with
         * Collections.swap and addAll.
         */
        final Vector<T> V = new Vector<T>();

        public int size() { return V.size(); }
        public T get(int i) { return V.get(i); }
        public T elementAt(int i) { return V.elementAt(i); }
        public boolean add(T X) { return V.add(X); }
        public T set(int i, T X) { return V.set(i, X); }
        public T remove(int i) { return V.remove(i); }
        public boolean remove(Object X) { return V.remove(X); }
        public void clear() { V.clear(); }

        public int Count() { return V.size(); }
        public T at(int i) { return V.get(i); }
        public boolean HasIndex(int i) { return i >= 0 && i < V.size(); }
        public boolean IsEmpty() { return V.isEmpty(); }
        /**
         * First and Last throw NoSuchElementException on an empty list, as Vector's firstElement
         * and lastElement do.
         */
        public T First() { return V.firstElement(); }
        public T Last() { return V.lastElement(); }

        /**
         * Overrides the TObj reset so that clearing through TObj empties the list.
         */
        @Override
        public void Clear() { V.clear(); }

        public TVector<T> App(T X) {
            V.add(X);
            return this;
        }

        public TVector<T> App(TVector<T> X) {
            // Adds X's references, so both lists then share those elements.
            V.addAll(X.V);
            return this;
        }

        /**
         * New entries are null.
         */
        public TVector<T> SetSize(int N) {
            // A smaller N drops the entries at the end.
            V.setSize(N);
            return this;
        }

        /**
         * Stable, so entries that compare equal keep their order.
         */
        public TVector<T> ToSorted(Comparator<? super T> C) {
            // Sorts this list in place; the returned object is this list, not a copy.
            V.sort(C);
            return this;
        }

        /**
         * Takes the references of Src, not copies.
         */
        public TVector<T> ToAssignLink(TVector<T> Src) {
            V.clear();
            V.addAll(Src.V);
            return this;
        }

        public TVector<T> ToMirror() {
            // Reverses in place, so [a, b, c] becomes [c, b, a].
            Collections.reverse(V);
            return this;
        }
    }

    public enum TVecAction { SwapLeft, SwapRight, CloneInsert, CloneApp }

    /**
     * List of TObj elements that copies them deeply and streams them, each between [Item] and
     * [/Item], inside the [Name] section of a TVarList.
     */
    public static class TObjVec<T extends TObj> extends TVector<T> {
        static final String ItemTag = "Item";

        /**
         * Subclasses override this to supply the element that IncCount appends and that SetFileStr
         * then fills from text; TOnOffDurs returns a new TOnOffDur.
         */
        TObj CreateDefaultEle() { return null; }

        @SuppressWarnings("unchecked")
        public TObjVec<T> IncCount() {
            add((T) CreateDefaultEle());
            return this;
        }

        @SuppressWarnings("unchecked")
        public void Assign(TObjVec<T> Src) {
            // The size is matched first, and then every slot is replaced by a clone of Src's
            // element at that slot. For example, a list of 5 assigned from 3 items ends with 3 new
            // clones, and none of its own elements are reused.
            SetSize(Src.Count());
            for (int i = 0; i < Count(); i++)
                set(i, (T) Src.at(i).Clone());
        }

        public boolean Can(TVecAction A, int Pos) {
            // For example, with 3 entries SwapLeft allows Pos 1 and 2, SwapRight allows Pos 0 and
            // 1, and both clone actions allow Pos 0 to 2.
            switch (A) {
                case SwapLeft: return Pos > 0 && HasIndex(Pos);
                case SwapRight: return Pos >= 0 && Pos < Count() - 1;
                default: return HasIndex(Pos);
            }
        }

        /**
         * CloneInsert puts a copy right behind Pos, CloneApp at the end.
         */
        @SuppressWarnings("unchecked")
        public boolean Action(TVecAction A, int Pos) {
            // Checking Can first means that an impossible action returns false and leaves the list
            // unchanged.
            if (!Can(A, Pos)) return false;
            switch (A) {
                case SwapLeft: Collections.swap(V, Pos, Pos - 1); break;
                case SwapRight: Collections.swap(V, Pos, Pos + 1); break;
                // For example, [a, b, c] with Pos 0 becomes [a, a', b, c].
                case CloneInsert: V.add(Pos + 1, (T) at(Pos).Clone()); break;
                case CloneApp: V.add((T) at(Pos).Clone()); break;
            }
            return true;
        }

        @Override
        public boolean IsVector() { return true; }

        @Override
        public String GetFileStr() {
            TString s = new TString();
            for (int i = 0; i < Count(); i++) {
                // Newlines go only between items, so two items give
                // "[Item]\n<a>\n[/Item]\n[Item]\n<b>\n[/Item]", with no newline after the last.
                if (i != 0) s.nl();
                s.App("[" + ItemTag + "]").nl().App(at(i).GetFileStr()).nl().App("[/" + ItemTag + "]");
            }
            return s.GetStr();
        }

        /**
         * Items may hold lists of their own, so the tags are counted down to the outer one.
         */
        @Override
        public void SetFileStr(String S) {
            // Clearing first makes loading replace the contents instead of adding to them.
            Clear();
            FileIO.TScanner R = new FileIO.TScanner(S);
            TString name = new TString();
            TString item = new TString();
            int depth = 0;
            while (true) {
                String line = R.nextLine().trim();
                // The scanner's state is checked after the read, so the line from a failed read is
                // discarded.
                if (!R.Good()) break;
                // As the depth arithmetic below uses it, IsSection fills name and returns 1 for an
                // opening tag, -1 for a closing tag and 0 for any other line.
                int sec = Types.TVarList.IsSection(name, line);
                // Only Item tags change the depth; sections with other names are kept as text of
                // the current item.
                if (sec != 0 && name.Equals(ItemTag)) {
                    depth += sec;
                    // The outer opening tag starts a fresh buffer and is not itself stored.
                    if (sec == 1 && depth == 1) { item.Clear(); continue; }
                    // On the outer closing tag, a default element is appended and parses the
                    // collected text. For example, the lines [Item], [Item], x, [/Item], [/Item]
                    // reach depth 2 and hand "[Item]\nx\n[/Item]\n" to one element.
                    if (sec == -1 && depth == 0) {
                        IncCount();
                        Last().SetFileStr(item.GetStr());
                        continue;
                    }
                }
                // Lines outside any Item section are dropped.
                if (depth > 0) item.App(line).nl();
            }
        }
    }

    /**
     * Key and shown text of each entry of an enum.
     */
    public static class TSSPairs extends TVector<TSSPair> {
        public TSSPairs App(int Key, String Text) {
            add(new TSSPair(Key, Text));
            return this;
        }

        /**
         * Entries From, From+Step ... To; the key is written with a dot in every locale.
         */
        public TSSPairs AppLoop(float From, float To, float Step, String Format, String Suffix) {
            // Rounding absorbs float error in the division. For example, From 0.5, To 2 and Step
            // 0.5 give n = 3 and four entries: 0.5, 1.0, 1.5 and 2.0.
            int n = Math.round((To - From) / Step);
            for (int i = 0; i <= n; i++) {
                // Each value is computed from From rather than accumulated, so rounding error does
                // not build up over the loop.
                float v = From + i * Step;
                // The key uses Locale.ROOT and the text uses the default locale. With "%.1f" in a
                // German locale, the key is "1.5" and the text is "1,5" plus the suffix, which is
                // why GetFloat can parse the key.
                add(new TSSPair(String.format(Locale.ROOT, Format, v), String.format(Format, v) + Suffix));
            }
            return this;
        }

        public int FindKey(String Key) {
            // Returns the first matching index by linear search, or -1 when no key matches.
            for (int i = 0; i < Count(); i++)
                if (at(i).Key.equals(Key)) return i;
            return -1;
        }

        public String[] GetVisStrs() {
            String[] s = new String[Count()];
            for (int i = 0; i < s.length; i++) s[i] = at(i).Value;
            return s;
        }
    }

    /**
     * Ordinal is the position of the chosen entry in GetPairs(); its key is the value.
     */
    public static abstract class TEnumObj extends TObj {
        /**
         * Index into GetPairs(), not a key; Clear resets it to DefaultOrdinal.
         */
        public int Ordinal = 0;
        public int DefaultOrdinal = 0;

        /**
         * Subclasses either share one static table, as TSeekbarDelay does, or hold one per
         * instance, as TEnumType does.
         */
        abstract TSSPairs GetPairs();

        public int Count() { return GetPairs().Count(); }

        public void SetPos(int P) { Ordinal = P; }

        public String GetGUIStr(int i) {
            // An index outside the table gives an empty text rather than an exception.
            return GetPairs().HasIndex(i) ? GetPairs().at(i).Value : "";
        }

        public String GetGUIStr() { return GetGUIStr(Ordinal); }

        public String[] GetDlgStrs() { return GetPairs().GetVisStrs(); }

        /**
         * Integer.parseInt throws for a key such as "1.5", so tables built by AppLoop are read
         * with GetFloat.
         */
        public int GetInt() { return Integer.parseInt(GetPairs().at(Ordinal).Key); }

        public float GetFloat() { return Float.parseFloat(GetPairs().at(Ordinal).Key); }

        /**
         * An unknown key leaves the choice as it is.
         */
        public void SetInt(int Key) {
            // For example, TSeekbarDelay.SetInt(5) finds the key "5" at index 2 and sets Ordinal
            // to 2, while SetInt(4) finds no key and changes nothing.
            int p = GetPairs().FindKey(String.valueOf(Key));
            if (p != -1) Ordinal = p;
        }

        int GetImageID(int i) { return 0; }

        public TEnumObj Assign(TEnumObj In) {
            // Copies only the position; DefaultOrdinal and the pair table stay as they are.
            Ordinal = In.Ordinal;
            return this;
        }

        @Override
        public void Clear() { Ordinal = DefaultOrdinal; }

        @Override
        void Stream(PrintWriter W) { W.print(Ordinal); }

        @Override
        void Stream(FileIO.TScanner R) {
            int o = R.nextInt();
            // A failed read keeps the previous choice.
            if (R.Good()) Ordinal = o;
        }
    }

    /**
     * An enum whose entries its user fills.
     */
    public static class TEnumType extends TEnumObj {
        TSSPairs Ps = new TSSPairs();

        @Override
        TSSPairs GetPairs() { return Ps; }
    }

    /**
     * How long a seek bar stays shown, in seconds.
     */
    public static class TSeekbarDelay extends TEnumObj {
        /**
         * One table shared by every instance, filled once when the class loads.
         */
        static TSSPairs Ps = new TSSPairs();
        static {
            Ps.App(2, "2 sec").App(3, "3 sec").App(5, "5 sec").App(10, "10 sec").App(20, "20 sec");
        }

        /**
         * Index 2 is the "5 sec" entry.
         */
        TSeekbarDelay() { Ordinal = 2; DefaultOrdinal = 2; }

        @Override
        TSSPairs GetPairs() { return Ps; }
    }

    public static class TStrs extends TVector<String> {
        public TStrs() {}

        public TStrs(int N) {
            for (int i = 0; i < N; i++) add("");
        }

        public TStrs Assign(String[] S) {
            clear();
            // Unlike the List overload, this one does not accept null.
            Collections.addAll(V, S);
            return this;
        }

        public TStrs Assign(List<String> S) {
            clear();
            if (S != null) V.addAll(S);
            return this;
        }

        public TStrs ToEraseEmpties() {
            V.removeIf(s -> s.length() == 0);
            return this;
        }

        /**
         * Lines are joined with "\n", with no newline after the last one.
         */
        @Override
        public String GetStr() { return String.join("\n", V); }

        public String[] GetCStrs() { return V.toArray(new String[0]); }

        @Override
        public boolean LoadFromFile(String FN) {
            // Cleared before reading. On an IOException the method returns false, and the lines
            // read up to that point stay in the list.
            clear();
            try (BufferedReader br = new BufferedReader(new FileReader(FN))) {
                for (String l = br.readLine(); l != null; l = br.readLine()) add(l);
            } catch (IOException e) {
                return false;
            }
            return true;
        }
    }

    public static class TOnOffDurs extends TObjVec<TOnOffDur> {
        /**
         * Gives SetFileStr an element for each [Item] section it reads.
         */
        @Override
        TObj CreateDefaultEle() { return new TOnOffDur(); }

        public TOnOffDurs App(int On, int Off) {
            add(new TOnOffDur(On, Off));
            return this;
        }

        /**
         * A Vibrator pattern: no delay, then on and off ms of each pair.
         */
        public long[] GetLongs() {
            // For example, the pairs (500, 200) and (100, 300) give [0, 500, 200, 100, 300]; index
            // 0 stays 0 as the delay.
            long[] l = new long[1 + 2 * Count()];
            for (int i = 0; i < Count(); i++) {
                l[1 + 2 * i] = at(i).On;
                l[2 + 2 * i] = at(i).Off;
            }
            return l;
        }

        public long GetSum() { return Vectors.GetSum(GetLongs()); }

        public String GetInfoStr() {
            if (Count() == 0) return "No code";
            // For the pairs above, the sum is 1100 ms, giving "2 x on/off, 1.1 sec".
            return Count() + " x on/off, " + GetSum() / 1000.0 + " sec";
        }
    }

    public static class TTimes extends TVector<TTime> {
        /**
         * The next moment at one of the times, today or tomorrow; Nr gets its index.
         */
        public TDateTime GetNextDT(TInt Nr) {
            TDateTime res = null;
            // Computed once, ahead of the loop; it supplies the date for times that are already
            // over today.
            TDateTime tomorrow = new TDateTime(true).ToAddDay();
            for (int i = 0; i < Count(); i++) {
                TDateTime dt = new TDateTime(new TDate(true), at(i));
                if (dt.IsOver()) dt = new TDateTime(new TDate(tomorrow), at(i));
                // Strict less-than lets the lower index win a tie. On an empty list, null is
                // returned and Nr is left unchanged.
                if (res == null || dt.InMS() < res.InMS()) {
                    res = dt;
                    Nr.x = i;
                }
            }
            return res;
        }
    }

    /**
     * Days of the week, Monday = 0 as in DTClass.
     */
    public static class TWeekdaySet extends TObj {
        boolean[] On = new boolean[7];

        public boolean Get(int i) { return On[i]; }

        public void Set(int i, boolean B) { On[i] = B; }

        public void SetAll(boolean B) { java.util.Arrays.fill(On, B); }

        public void ToMoFr() {
            // Sets indexes 0 to 4, Monday to Friday.
            for (int i = 0; i < 7; i++) On[i] = i < 5;
        }

        public void ToSaSo() {
            for (int i = 0; i < 7; i++) On[i] = i >= 5;
        }

        public int GetOnCount() {
            int c = 0;
            for (boolean b : On) if (b) c++;
            return c;
        }

        /**
         * Cloning keeps the two sets from sharing one array.
         */
        public void Assign(TWeekdaySet In) { On = In.On.clone(); }

        /**
         * The enabled days' short names; with NoneInfo an empty set says so.
         */
        public String GetOnInfoSC(boolean NoneInfo) {
            TString s = new TString();
            for (int i = 0; i < 7; i++)
                if (On[i]) s.App2(" ", DTClass.WeekdaySC[i]);
            if (NoneInfo && s.IsEmpty()) s.App("No weekday");
            return s.GetStr();
        }

        /**
         * The next moment at time T on an enabled day, from now on; null with no day enabled.
         */
        public TDateTime GetNextSignal(TTime T) {
            // Today and the next seven days are tried, eight in all. With only Monday enabled, on
            // a Monday at 10:00 and with T at 8:00, today is over, days 1 to 6 are disabled, and
            // day 7 gives next Monday.
            for (int i = 0; i <= 7; i++) {
                TDateTime day = new TDateTime(true).ToAddDays(i);
                TDateTime dt = new TDateTime(new TDate(day), T);
                if (On[dt.GetMyWD()] && !dt.IsOver()) return dt;
            }
            return null;
        }

        @Override
        void Stream(PrintWriter W) {
            // Written as seven space-separated flags, for example "1 1 1 1 1 0 0" for Monday to
            // Friday.
            for (int i = 0; i < 7; i++) W.print((i == 0 ? "" : " ") + (On[i] ? 1 : 0));
        }

        @Override
        void Stream(FileIO.TScanner R) {
            // Reads the flags back in the same Monday-first order in which Stream(PrintWriter)
            // writes them.
            for (int i = 0; i < 7; i++) On[i] = R.nextBool();
        }
    }
}
