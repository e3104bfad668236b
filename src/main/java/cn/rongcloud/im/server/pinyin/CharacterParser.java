package cn.rongcloud.im.server.pinyin;

import cn.rongcloud.im.db.Friend;
import io.rong.imlib.model.UserInfo;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: spells a name in pinyin for the letter index, so "张三" gives "zhangsan". Characters
 * that have no pinyin are kept as they are.
 */
public class CharacterParser {

    /**
     * Shared by all callers; the output format is set once in the constructor and never changed
     * afterwards.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // Readings come back lower case with no tone number, so "张" gives "zhang" rather than
        // "zhang1".
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The spelling of a whole text; null gives "".
     */
    public String getSpelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        // Each UTF-16 char is looked up on its own; the readings of neighbouring characters never
        // affect each other.
        for (char c : chs.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid one
            }
            if (spellings != null && spellings.length > 0) {
                // A character with several readings gives only its first one, so some names get a
                // reading other than the one spoken.
                buffer.append(spellings[0]);
            } else {
                // Letters, digits and symbols get no reading and pass through unchanged, case
                // included, so "Tom张" gives "Tomzhang".
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * A user as a friend record, to hand to the detail screen.
     */
    public Friend generateFriendFromUserInfo(UserInfo userInfo) {
        // userInfo must not be null.
        return new Friend(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri());
    }
}
