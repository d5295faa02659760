package sr.deproza.sleep.com.sleep.helper;

public class ClassRaw {
    // Raw resource ids
    public static int[] rawId={2131165188,2131165191,2131165185,2131165192,2131165186,2131165190,2131165193,2131165187,2131165184,2131165189};
}
