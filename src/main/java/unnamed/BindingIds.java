/*
 * Numbers the binding variables from 0 to 0x17, one int each, for bindings to match in
 * setVariable. CommonDialogBinding accepts id 4 for its item, and MapNavigationItemBinding accepts
 * 16 for its text.
 */
package unnamed;

public class BindingIds {

    public static final int bindingIdZero = 0x0;
    public static final int bindingIdOne = 0x1;
    public static final int bindingIdTwo = 0x2;
    public static final int bindingIdThree = 0x3;
    /**
     * Matches the literal 4 tested in CommonDialogBinding.setVariable and passed to
     * notifyPropertyChanged.
     */
    public static final int bindingIdFour = 0x4;
    public static final int bindingIdFive = 0x5;
    public static final int bindingIdSix = 0x6;
    public static final int bindingIdSeven = 0x7;
    public static final int bindingIdEight = 0x8;
    public static final int isHideBottomLine = 0x9;
    public static final int isHideLeftBtn = 0xa;
    public static final int bindingIdEleven = 0xb;
    public static final int bindingIdTwelve = 0xc;
    public static final int bindingIdThirteen = 0xd;
    public static final int bindingIdFourteen = 0xe;
    public static final int bindingIdFifteen = 0xf;
    /**
     * 0x10 is 16, the id that MapNavigationItemBinding.setVariable and setText use.
     */
    public static final int bindingIdSixteen = 0x10;
    public static final int bindingIdSeventeen = 0x11;
    public static final int bindingIdEighteen = 0x12;
    public static final int bindingIdNineteen = 0x13;
    public static final int status = 0x14;
    public static final int bindingIdTwentyOne = 0x15;
    public static final int bindingIdTwentyTwo = 0x16;
    public static final int bindingIdTwentyThree = 0x17;

}
