/*
 * Provides value objects that write themselves to a PrintWriter and read themselves back from a
 * FileIO.TScanner, along with text and file helpers built on that pair. TObj is the base: GetStr,
 * SetStr, SaveToFile and LoadFromFile all go through the two Stream overloads that subclasses
 * override. TVarList turns named links into a settings file. Its FillVVs lists name and object
 * pairs as TObjLinks; writing emits "Name = value" lines or bracketed sections, and reading
 * matches lines and sections back to those names. TString is both the StringBuilder buffer used by
 * the parsers and a quoted, escaped value type, and TRangedInt keeps an integer on a stepped range
 * and builds its choice labels.
 */
package de.ixvaren.timesheriff;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

public class Types {

    public interface MyClone {
        void cl();
    }

    /**
     * Pairs a name with a TObj so TVarList can write and look up a value by key. The link keeps
     * the object reference itself, so reading into a link updates the same object its owner holds.
     */
    public static class TObjLink extends TObj {
        String Name = null;
        TObj O = null;

        TObjLink() {
            Clear();
        }

        /**
         * A null _Name throws NullPointerException from the String copy constructor.
         */
        TObjLink(String _Name, TObj _O) {
            Name = new String(_Name);
            O = _O;
        }

        public void Clear() {
            Name = "";
            O = null;
        }

        public boolean IsMultiLine() {
            return O == null ? false : O.IsMultiLine();
        }

        /**
         * Gives the name, one space, then the object's plain text, e.g. "Age 5" for a TInt holding
         * 5; with no object only "Age " remains.
         */
        public String GetStr() {
            String s = Name + " ";
            if (O != null)
                s += O.GetStr();
            return s;
        }

        // Vectors and multi-line values are written as [Name] ... [/Name] sections
        public String GetFileStr() {
            String s;

            // A link without an object still writes "Name = " so the key appears with an empty
            // value.
            if (O == null) {
                s = Name + " = ";
            }
            else if (O.IsVector()) {
                s = "[" + Name + "]" + "\n" + O.GetFileStr() + "\n[/" + Name +"]";
            } else if (O.IsMultiLine()) {
                s = "[" + Name + "]" + "\n" + O.GetFileStr() + "\n[/" + Name +"]";
            } else {
                // Single-line values share one line with their key, e.g. a TInt 3 named
                // FileVersion gives "FileVersion = 3".
                s = Name + " = ";
                if (O != null)
                    s += O.GetFileStr();
            }
            return s;
        }

        /**
         * Hands the text to the linked object's own file parser, so the link must hold an object.
         */
        public void SetFileStr(String S) {
            O.SetFileStr(S);
        }
    }

    /**
     * Ordered list of links; the order of App calls is the order TVarList writes the entries.
     */
    public static class TObjLinks extends Vector<TObjLink> {
        public void Clear() {
            clear();
        }

        /**
         * Returns this so calls chain, e.g. VVs.App("A", a).App("B", b).
         */
        TObjLinks App(String Name, TObj O) {
            addElement(new TObjLink(Name, O));
            return this;
        }

        /**
         * Every entry, including the last, is followed by "\n".
         */
        String GetFileStr() {
            TString s = new TString();
            for (int i = 0; i < size(); ++i) {
                s.App(elementAt(i).GetFileStr());
                s.App("\n");
            }
            return s.GetStr();
        }

        /**
         * Linear, exact and case-sensitive search that returns the first matching index or -1.
         * With duplicate names only the first link is ever found, and a null Name throws
         * NullPointerException.
         */
        int FindName(String Name) {
            int i;
            for (i = 0; i < size(); ++i) {
                if (Name.equals(elementAt(i).Name))
                    return i;
            }
            return -1;
        }
    }

    static class xxx implements Types.MyClone {
        int i;

        public void cl() {

        }
    }

    static class yyy extends Types.xxx {


        public void cl() {
        }
    }

    /**
     * Both Stream overloads are empty here, so a plain TObj writes nothing and reads nothing;
     * subclasses override the pair and inherit the string and file methods below.
     */
    public static class TObj {
        public TObj Clone() {
            return null;
        }
        void Stream(PrintWriter W) {

        }

        void Stream(FileIO.TScanner R) {

        }

        public boolean IsMultiLine() {
            return false;
        }

        public boolean IsVector() {
            return false;
        }

        public void Clear() {
        }

        /**
         * Wraps the text in a scanner and runs the reading Stream over it.
         */
        public void SetStr(String S) {
            FileIO.TScanner sc = new FileIO.TScanner(S);
            Stream(sc);
        }

        public String GetStr() {
            // Collects the writing Stream into a StringWriter and returns what was written.
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            Stream(pw);
            return w.toString();
        }

        /**
         * Returns false only when the file cannot be opened; once open, the result is true
         * whatever happens while streaming.
         */
        public boolean SaveToFile(String FN) {
            PrintWriter w;
            try {
                w = new PrintWriter(new FileWriter(FN));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Stream(w);
            w.close();
            return true;
        }

        /**
         * Returns false when the file is missing; otherwise the scanner is read by Stream and then
         * closed.
         */
        public boolean LoadFromFile(String FN) {
            FileIO.TScanner s;
            try {
                s = new FileIO.TScanner(new FileReader(FN));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            Stream(s);
            s.close();
            return true;
        }

        /**
         * The file forms default to the plain string forms; TString overrides both to use its
         * quoted form.
         */
        public void SetFileStr(String S) {
            SetStr(S);
        }

        public String GetFileStr() {
            return GetStr();
        }
    }

    /**
     * Holds an On and an Off duration, both 1000 by default, and picks one of them by a flag.
     */
    public static class TOnOffDur extends TObj {
        int On;
        int Off;

        public TOnOffDur(){
            On = 1000;
            Off = 1000;
        }

        public TOnOffDur(TOnOffDur In) {
            On = In.On;
            Off = In.Off;
        }
        public TOnOffDur(int _On, int _Off) {
            On = _On;
            Off = _Off;
        }

        public TOnOffDur Clone(){
            return new TOnOffDur(this);
        }

        /**
         * Returns On for true and Off for false.
         */
        public int Get(boolean OnOff) {
            return OnOff ? On : Off;
        }


        // Format: version, on duration, off duration
        void Stream(PrintWriter W) {
            // The version is always written as 0; On 500 and Off 250 give "0 500 250".
            W.print(0);
            W.print(" ");
            W.print(On);
            W.print(" ");
            W.print(Off);
        }

        void Stream(FileIO.TScanner R) {
            // The leading version number is read and discarded, so the two values must follow it
            // in this order.
            R.nextInt();
            On = R.nextInt();
            Off = R.nextInt();
        }
    }

    public static class TBool extends TObj {
        public Boolean x = false;

        /**
         * Any nonzero value counts as true.
         */
        public TBool(int _On) {

            if (_On != 0)
                x = true;
            else
                x = false;
        }

        public TBool(boolean _On) {
            x = _On;
        }

        TBool Assign(Boolean _X) {
            x = _X;
            return this;
        }

        TBool Assign(TBool _X) {
            x = _X.x;
            return this;
        }

        public void Clear(){
            x = false;
        }

        /**
         * Writes a single '1' or '0' with no separator.
         */
        void Stream(PrintWriter W) {
            if (x)
                W.append('1');
            else
                W.append('0');
        }

        void Stream(FileIO.TScanner R) {
            x = R.nextBool();
        }

        /**
         * Bypasses Stream but gives the same "1" or "0".
         */
        public String GetStr() {
            return x ? "1" : "0";
        }

        /**
         * Only the first non-blank character is looked at: "1" and " 10 " give true, while "0",
         * "true" and an empty or blank string give false.
         */
        public void SetStr (String S) {

            S = S.trim();
            if (S.length() == 0)
                x = false;
            else if (S.charAt(0) == '1')
                x = true;
            else
                x = false;
        }
    }

    /**
     * Plain integer value streamed as decimal text; Assign, Inc and Dec return this so calls
     * chain.
     */
    public static class TInt extends TObj {
        public int x;

        TInt() {
            x = 0;
        }

        TInt(int _X)
        { x = _X; }

        TInt(TInt _X) { x = _X.x; }

        TInt Assign(int _X)
        { x = _X; return this; }

        TInt Assign(TInt _X)
        { x = _X.x; return this; }

        public void Clear() {
            x = 0;
        }

        void Stream(FileIO.TScanner R) {
            this.x = R.nextInt();
        }

        void Stream(PrintWriter W) {
            W.print(x);
        }

        TInt Inc() { x++; return this; }

        TInt Dec() { x--; return this; }
    }

    /**
     * Overrides GetStr and SetStr directly instead of Stream, so the text is Java's float form,
     * e.g. 2.5 gives "2.5".
     */
    public static class TFloat extends TObj {
        public float x;

        TFloat Assign(int _X) {
            x = _X;
            return this;
        }

        TFloat Assign(TFloat _X) {
            x = _X.x;
            return this;
        }

        public void Clear() {
            x = 0;
        }

        public String GetStr() {
            return "" + x;
        }

        public void SetStr (String S) {
            // Float.parseFloat trims surrounding spaces and throws NumberFormatException on text
            // that is not a number.
            this.x = Float.parseFloat(S);
        }

    }

    /**
     * Generic Key and Value holder; Clear does nothing here, and TSSPair overrides it.
     */
    public static class TPair<T1, T2> extends TPairObj {
        T1 Key;
        T2 Value;

        public void Clear() {
        }
    }

    public static class TPairObj extends TObj {
    }

    /**
     * A settings container whose content is defined by FillVVs. It reports itself as multi-line,
     * so when it is linked inside another TVarList it is written as a [Name] section and read back
     * from that section's text by the same parser.
     */
    public static class TVarList extends TObj {

        boolean IsLoaded = false;
        TInt FileVersion = new TInt(0);
        /**
         * File name used by the SaveToFile and LoadFromFile overloads that take no argument, so it
         * must be set before they are called.
         */
        String VLFileName = new String();

        /**
         * The base lists only FileVersion. Both Stream overloads call this afresh each time, so
         * the links point at the current field objects.
         */
        public void FillVVs(TObjLinks VVs) {
            VVs.App("FileVersion", FileVersion);
        }

        public boolean IsMultiLine() {
            return true;
        }

        /**
         * Entries are separated by "\n" with none after the last, e.g. the base alone gives
         * "FileVersion = 0".
         */
        void Stream(PrintWriter W) {
            TObjLinks vvs = new TObjLinks();
            FillVVs(vvs);
            for (int i = 0; i < vvs.size(); ++i) {
                W.append(vvs.elementAt(i).GetFileStr());
                if (i < vvs.size()-1)
                    W.append("\n");
            }
        }

        // Returns 1 for "[Name]", -1 for "[/Name]", 0 otherwise; Out receives the name
        static int IsSection(TString Out, String In) {
            Out.Clear();
            int i = 0;
            // For example, "[Alarms]" gives 1 and "[/Alarms]" gives -1, both with Out "Alarms";
            // "[]" and inputs shorter than two characters give 0, and "[/]" gives -1 with Out
            // empty.
            if (In.length() >= 2) {
                if (In.charAt(0) == '[' &&
                        In.charAt(In.length() - 1) == ']') {
                    Out.Assign(In.substring(1, In.length() - 1));
                    if (Out.Count() != 0) {
                        if (Out.at(0) == '/') {
                            Out.x.deleteCharAt(0);
                            i = -1;
                        } else
                            i = +1;
                    }
                }
            }
            return i;
        }

        // Collects all lines up to the closing tag of section Name
        static String OverreadSection(FileIO.TScanner R, String Name) {
            // Starts with room for 100 characters; the buffer grows as needed.
            TString out = new TString(100);
            boolean br = false;

            TString name = new TString();
            // Lines of nested sections and closing tags with other names are copied, so the inner
            // structure reaches the nested parser intact. Only a closing tag equal to Name ends
            // the loop, and that tag is not copied.
            while (!br) {
                String line = R.nextLine();
                // If input ends before the closing tag, the lines gathered so far are returned.
                if (!R.Good())
                    break;

                // Lines are stored trimmed, so indentation is lost; blank lines stay as empty
                // lines.
                String tline = line.trim();
                int sec = IsSection(name, tline);
                switch (sec) {
                    case 0:
                        out.App(tline).nl();
                        break;
                    case 1:
                        out.App(tline).nl();
                        break;
                    case -1:
                        if (name.Equals(Name))
                            br = true;
                        else
                            out.App(tline).nl();
                        break;
                }
            }
            return out.GetStr();
        }

        /**
         * Only names listed by FillVVs are read; unknown keys are skipped line by line and unknown
         * sections as a whole. Lines may come in any order. A name that appears twice keeps its
         * last value.
         */
        void Stream(FileIO.TScanner R) {
            TObjLinks vvs = new TObjLinks();
            FillVVs(vvs);

            TString secname = new TString();
            // Blank lines are skipped, and each remaining line is either a section opener or a key
            // and value line.
            while (R.Good()) {
                String line = R.nextLine();
                if (!R.Good())
                    break;
                line = line.trim();
                if (line.length() != 0) {
                    int sec = IsSection(secname, line);
                    if (sec == 1) {
                        int i = vvs.FindName(secname.GetStr());
                        // Every section is read to its end; only a listed one keeps its text.
                        String s = OverreadSection(R, secname.GetStr());
                        if (i != -1) {
                            if (secname.Equals("MultiAlarms")) {
                            }
                            vvs.elementAt(i).SetFileStr(s);
                        }
                    } else {
                        // Splits at the first '=', so the value may itself contain '=': "Name =
                        // a=b" gives the name "Name" and the value "a=b". Lines with neither an
                        // opener nor '=', such as a stray closing tag, are ignored.
                        int pos = line.indexOf('=');
                        if (-1 != pos) {
                            String name = line.substring(0, pos);
                            name = name.trim();
                            int i = vvs.FindName(name);
                            if (i != -1) {
                                String value = line.substring(pos + 1);
                                value = value.trim();
                                TObjLink vv = vvs.elementAt(i);
                                // The trimmed value goes to the object's file parser; a TString
                                // value is therefore expected in its quoted form.
                                vv.SetFileStr(value);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Unlike the base version, this also returns false when writing failed, as checkError
         * reports after close.
         */
        public boolean SaveToFile(String FN) {
            PrintWriter W;
            try {
                W = new PrintWriter(new FileWriter(FN));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Stream(W);
            W.close();
            return !W.checkError();
        }

        public boolean SaveToFile() {
            return SaveToFile(VLFileName);
        }

        /**
         * Returns true once the file opens, even if none of its lines matched a listed name.
         */
        public boolean LoadFromFile(String FN) {
            FileReader fr;
            try {
                fr = new FileReader(FN);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            FileIO.TScanner R = new FileIO.TScanner(fr);
            Stream(R);
            R.close();
            return true;
        }

        public boolean LoadFromFile() {
            return LoadFromFile(VLFileName);
        }


    }

    /**
     * An integer kept on the steps Min, Min+Delta, … up to Max. Version is written before the
     * value in the file form.
     */
    public static class TRangedInt extends TInt {

        public int Version;
        public int Min;
        public int Max;
        public int Delta;
        public String Prefix;

        /**
         * Default range is 0 to 100 in steps of 1; the TInt constructor leaves x at 0.
         */
        public TRangedInt () {
            Version = 0;
            Min = 0;
            Max = 100;
            Delta = 1;
            Prefix = new String();

        }

        public TRangedInt (int _Min, int _Max) {
            Version = 0;
            Min = 0;
            Max = 100;
            Delta = 1;
            Prefix = new String();

            Set(_Min, _Max);
            // The value starts at the lower end of the new range.
            x = Min;
            Delta = 1;
        }

        public TRangedInt (int _Min, int _Max, int _Delta) {
            Version = 0;
            Min = 0;
            Max = 100;
            Delta = 1;
            Prefix = new String();
            Set(_Min , _Max, _Delta);
            x = Min;
        }

        /**
         * The given value is stored as is; it is only clamped when CheckValue runs.
         */
        public TRangedInt (int _Min, int _Max, int _Delta, int _X) {
            Version = 0;
            Min = 0;
            Max = 100;
            Delta = 1;
            Prefix = new String();

            Set(_Min, _Max, _Delta, _X);
        }

        /**
         * Sets the value without clamping it.
         */
        public TRangedInt Set(int _X) {
            x = _X;
            return this;
        }

        public TRangedInt Set(int _Min, int _Max) {
            Min = _Min;
            Max = _Max;
            return this;
        }
        public TRangedInt Set(int _Min, int _Max, int _Delta) {
            // Delta is stored first and the range then goes through Set(_Min, _Max).
            Delta = _Delta;
            return Set(_Min, _Max);
        }

        public TRangedInt Set(int _Min, int _Max, int _Delta, int _X){
            x = _X;
            return Set(_Min, _Max, _Delta);
        }

        /**
         * Copies the other value, then clamps it to this object's own range.
         */
        void Assign(TRangedInt O){
            x = O.x;
            CheckValue();
        }

        void Stream(FileIO.TScanner R) {
            // The version is read and discarded; the value is clamped after reading.
            R.nextInt();
            x  = R.nextInt();
            CheckValue();
        }

        void Stream(PrintWriter W) {
            // For example, version 0 and value 42 are written as "0 42".
            W.print(Version + " " + x);
        }

        // Clamps x to the valid range of steps
        public void CheckValue() {
            // With Min 0, Max 100 and Delta 5, 110 has position 22 and becomes 100, and -3 has
            // position -1 and becomes 0. A value inside the range but between steps, such as 7, is
            // left as it is.
            int p = GetPos();
            if (p < 0)
                SetPos(0);
            if (p > Count() - 1)
                SetPos(Count() - 1);
        }

        /**
         * Integer division. With Min 0, Max 100 and Delta 1 there are 101 values, with Delta 5
         * there are 21. Delta 0 throws ArithmeticException.
         */
        public int Count() {
            return (Max - Min) / Delta + 1;
        }

        public int GetPos() {
            // Rounds down, so x = Min - 1 with Delta 5 gives position -1, which CheckValue clamps.
            return Math.floorDiv(x - Min, Delta);
        }

        /**
         * Turns a step position into a value without a range check, e.g. Min 10, Delta 5 and P 3
         * give 25.
         */
        public int SetPos(int P) {
            x = Min + Delta * P;
            return x;
        }

        public String GetGUIStr() {
            // The number followed by Prefix, e.g. 30 with Prefix "%" gives "30%".
            return x + Prefix;
        }

        /**
         * Builds one label per step starting at Min, e.g. Min 0, Max 10 and Delta 5 give "0", "5"
         * and "10", each followed by Prefix. When Max is below Min, Count is under 1 and the array
         * is empty.
         */
        public String[] GetDlgStrs() {
            int c = Count();
            String[] v;
            if (c < 1)
                v = new String [0];
            else {
                v = new String[c];

                int k = Min;
                for (int i = 0; i < c; ++i) {
                    TString sb = new TString();
                    sb
                            .App(k)
                            .App(Prefix);
                    v[i] = sb.GetStr();
                    k += Delta;
                }
            }
            return v;
        }

        /**
         * Clamps first, so reading through this may change x.
         */
        int GetInt() {
            CheckValue();
            return x;
        }
    }

    /**
     * Text held in a StringBuilder. GetStr and SetStr handle the raw text, while the file forms
     * use a quoted and escaped version.
     */
    public static class TString extends TObj {
        StringBuilder x;

        TString()
        {
            Clear();
        }


        /**
         * Empty buffer with the given initial capacity.
         */
        TString(int Buffer)
        {
            x = new StringBuilder(Buffer);
        }

        TString(String S) {
            Clear();
            Assign(S);
        }

        public void Clear() {
            x = new StringBuilder();
        }

        public void Clear(int i) {
            x = new StringBuilder(i);
        }

        public String GetStr() {
            return x.toString();
        }

        public void SetStr(String S) {
         Assign(S);
        }

        // Writes the string quoted, with newlines, backslashes and quotes escaped as \n, \\ and \"
        void Stream(PrintWriter W) {
            W.append("\"");
            // For example, the text a"b followed by a newline is written as "a\"b\n" inside
            // quotes.
            for (int i = 0; i < Count(); ++i) {
                char c = at(i);
                switch (c)
                {
                    case '\n': W.append("\\n"); break;
                    case '\\': W.append("\\\\"); break;
                    case '\"': W.append("\\\""); break;
                    default: W.append(c); break;
                }
            }
            W.append("\"");
        }

        // Reads a quoted string, resolving the escapes \\, \" and \n
        void Stream(FileIO.TScanner Reader) {
            ++Glob.Count1;
            Clear(20);
            // replace is true while the previous character was a single unpaired backslash.
            boolean replace = false;

            while (Reader.hasNext() && Reader.Good()) {
                char c = Reader.nextChar();

                // Two backslashes in a row yield one literal backslash.
                if (c == '\\') {
                    if (!replace)
                        replace = true;
                    else {
                        x.append('\\');
                        replace = false;
                    }
                    continue;
                }

                // Escapes other than \n and \" are dropped together with their backslash, e.g. \t
                // yields nothing.
                if (replace) {
                    switch (c)
                    {
                        case 'n':
                            x.append('\n');
                            break;
                        case '"':
                            x.append('\"');
                            break;
                    }
                    replace = false;
                }
                else if (c != '\"')
                    x.append(c);
            }
        }
        public String GetFileStr() {
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            Stream(pw);
            return w.toString();
        }

        /**
         * Parses the whole string as one quoted value.
         */
        public void SetFileStr(String S) {
            FileIO.TScanner sc = new FileIO.TScanner(S);
            Stream(sc);
        }


        public int Count() {
            return x.length();
        }
        boolean IsEmpty() {
            return x.length() == 0;
        }
        boolean IsFull() {
            return x.length() != 0;
        }

        public char at(int i) {
            return x.charAt(i);
        }

        /**
         * A null S leaves the text empty.
         */
        TString Assign(String S) {
            Clear();
            if (S != null)
                x.append(S);
            return this;
        }

        TString Assign(TString S) {
            return Assign(S.x.toString());
        }

        TString Assign(float X) {
            return Assign("" + X);
        }

        TString Assign(StringBuilder SB) {
            // The builder is copied, so later changes to SB do not reach this object.
            x = new StringBuilder(SB);
            return this;
        }

        /**
         * Replaces the text with the string looked up by rid through BaseApp.context.
         */
        TString Assign(int rid) {
            Clear();
            return Assign(BaseApp.context.getString(rid));
        }

        TString App(String V) {
            if (V != null)
                x.append(V);
            return this;
        }

        /**
         * Appends 1 or 0; a null V throws NullPointerException when it is unboxed.
         */
        TString App(Boolean V) {
            if (V)
                x.append(1);
            else
                x.append(0);
            return this;
        }

        TString App(int V) {
            x.append(V);
            return this;
        }

        TString App(float V) {
            x.append(V);
            return this;
        }

        /**
         * Appends the plain GetStr text, not the quoted file form.
         */
        TString App(TObj V) {
            x.append(V.GetStr());
            return this;
        }

        /**
         * The separator is added only when text already exists: App2(", ", "a") then App2(", ",
         * "b") on an empty string gives "a, b".
         */
        TString App2(String s1, String s2) {
            if (x.length() != 0)
                App(s1);
            return App(s2);
        }

        TString App2(String s1, int s2) {
            if (x.length() != 0)
                App(s1);
            return App(s2);
        }

        TString App2(String s1, float s2) {
            if (x.length() != 0)
                App(s1);
            return App(s2);
        }

        TString App2(String s1, TObj s2) {
            if (x.length() != 0)
                App(s1);
            return App(s2);
        }

        TString nl() {
            return App("\n");
        }

        /**
         * Appends s only when the text is not empty, while the version without arguments always
         * appends a space.
         */
        TString AppINE(String s) {
            return (!IsEmpty()) ? App(s) : this;
        }

        TString AppINE() {
            return App(" ");
        }

        /**
         * Exact, case-sensitive comparison of the contents.
         */
        public boolean Equals(TString S) {
            return GetStr().compareTo(S.GetStr()) == 0;
        }

        public boolean Equals(String S) {
            return GetStr().compareTo(S) == 0;
        }

        TString ToTrim() {
            Assign(GetStr().trim());
            return this;
        }

        TString ToNewPK() {
            Assign(Glob.NewPK());
            return this;
        }

        /**
         * Every line, including the last, is stored with a trailing "\n", even when the file does
         * not end with one. On a read error the reader is closed and false is returned.
         */
        public boolean LoadFromFile(String FN) {
            // The old content is cleared before opening, so a failed load leaves the text empty.
            Clear();
            BufferedReader br;
            boolean Ok = false;
            try {
                br = new BufferedReader(new FileReader(FN));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return Ok;
            }
            try {
                while (true) {
                    String line = br.readLine();
                    if (line == null)
                        break;
                    App(line).App("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    br.close();
                } catch (IOException e2) {
                }
                return Ok;
            }

            try {
                br.close();
                Ok = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Ok;
        }

        public String giq() {
            // Adds quotes around the raw text without escaping it, unlike the quoted file form.
            return "\"" + GetStr() + "\"";
        }

    }

    /**
     * Pair of string Key and Value. Numeric constructors use Java's text form, e.g. 5 gives "5"
     * and 2.5f gives "2.5".
     */
    public static class TSSPair extends TPair<String, String> {

        public TSSPair() {
            this.Clear();
        }

        public TSSPair(String _x1, String _x2) {
            this.Key = new String(_x1);
            this.Value = new String(_x2);
        }

        public TSSPair(float I, String _x2) {
            this.Key = "" + I;
            this.Value = new String(_x2);
        }

        public TSSPair(float I) {
            this.Key = "" + I;
            this.Value = "" + I;
        }

        public TSSPair(int I, String _x2) {
            this.Key = "" + I;
            this.Value = new String(_x2);
        }

        public TSSPair(int I) {
            this.Key = "" + I;
            this.Value = "" + I;
        }

        public void Clear() {
            this.Key = new String();
            this.Value = new String();
        }

        /**
         * Value becomes the key followed by S2, e.g. Set2(5, "%") gives Key "5" and Value "5%";
         * the other Set2 overloads work the same way.
         */
        public TSSPair Set2(String S1, String S2) {
            this.Key = new String(S1);
            this.Value = S1 + S2;
            return this;
        }

        public TSSPair Set2(int I, String S2) {
            this.Key = "" + I;
            this.Value = Key + S2;
            return this;
        }

        public TSSPair Set2(float I, String S2) {
            this.Key = "" + I;
            this.Value = Key + S2;
            return this;
        }
    }

    /**
     * Four integer edges with setters that return this for chaining; the four-argument constructor
     * takes them in the order left, top, right, bottom.
     */
    public static class TRect extends TObj {
        int L;
        int R;
        int T;
        int B;

        TRect() {

        }

        TRect(int i) {
            To(i);
        }

        TRect(int _L, int _T, int _R, int _B) {
            L = _L;
            R = _R;
            T = _T;
            B = _B;
        }

        /**
         * Sets all four edges to the same value.
         */
        TRect To(int i) {
            T = B = i;
            L = R = i;
            return this;
        }

        TRect SetLR(int i) {
            L = R = i;
            return this;
        }

        TRect SetTB(int i) {
            T = B = i;
            return this;
        }
    }


}
