/*
 * Grid tab that uses the base paging behaviour unchanged, with a static instance field.
 */
package alpha.hot.women.present.wmpaging;

public class TabCasualSubSubPaging extends TabParentSubPaging
{
    public static TabCasualSubSubPaging instance;
}
