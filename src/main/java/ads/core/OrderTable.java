/*
 * Defines seller code constants and an order array of them; since they are compile-time constants,
 * order holds 0, 3, 1, 2.
 */
package ads.core;

public class OrderTable
{

    public final static int[] order = new int[] {
            OrderTable.SELLER_GP,
            OrderTable.SELLER_AMZ,
            OrderTable.SELLER_SAM,
            OrderTable.SELLER_HUAWEI
    };

    public final static int SELLER_GP = 0;
    public final static int SELLER_AMZ = 3;
    public final static int SELLER_SAM = 1;
    public final static int SELLER_HUAWEI = 2;
}
