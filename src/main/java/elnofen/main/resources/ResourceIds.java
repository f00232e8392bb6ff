/*
 * Holds named integer identifiers as compile-time constants, so other code refers to each number
 * by name instead of repeating it.
 */
package elnofen.main.resources;

/**
 * The nineteen values are all distinct and form one consecutive run; since each field is a static
 * final int literal, Java inlines it into callers, so changing a number reaches them only once
 * they recompile.
 */
public final class ResourceIds {
    public static final int Cancel = 2131165201;
    public static final int Ensure = 2131165200;
    public static final int aboutinfo = 2131165186;
    public static final int app_name = 2131165196;
    public static final int check_sign_failed = 2131165202;
    public static final int confirm_install = 2131165199;
    public static final int confirm_install_hint = 2131165198;
    public static final int feedbackcontenthint = 2131165188;
    public static final int feedbacknumberhint = 2131165187;
    public static final int loginemptyuseredittexthint = 2131165184;
    public static final int main = 2131165197;
    public static final int spinnerpromt = 2131165185;
    public static final int strconfirm = 2131165189;
    public static final int strnewpwd = 2131165191;
    public static final int stroldpwd = 2131165192;
    public static final int strquerysuccess = 2131165193;
    public static final int strqueryfail = 2131165194;
    public static final int strqueryprocessing = 2131165195;
    public static final int strsubmit = 2131165190;
}
