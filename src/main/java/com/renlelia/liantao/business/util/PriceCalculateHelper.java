/*
 * Holds the rates behind the commission and CCQ figures, along with the formulas that use them.
 * One shared instance keeps brokerageScale, extraRate, ccqScale, the top-grade rate and
 * rebateConfUser as mutable state. setConfig, setUserLevelInfo and update overwrite these rates,
 * and the calculation methods only read them. Until a config or grade is applied, brokerageScale
 * and the top-grade rate stay 0, so the commission methods return 0.
 */
package com.renlelia.liantao.business.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.renlelia.liantao.business.model.common.ConfigBean;
import com.renlelia.liantao.business.model.star.SysMemberGradeBean;
import com.renlelia.liantao.business.model.star.UserGradeBean;
import com.renlelia.liantao.business.model.user.ConfigViewModel;
import com.renlelia.liantao.module.THZApplication;
import com.renlelia.liantao.module.UserManager;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PriceCalculateHelper {

    private static PriceCalculateHelper INSTANCE;
    /**
     * Set through getInstance during class loading. INSTANCE is declared first, so it is still
     * null at that point and is created here, and both fields then hold the same object.
     */
    public static final PriceCalculateHelper instance = getInstance();

    public static PriceCalculateHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (PriceCalculateHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PriceCalculateHelper();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 用户等级别对应等级别
     */
    private int userLevel = 3;
    /**
     * 从平台获取 最高等级值
     */
    private double pulsLevelRation = 0D;
    /**
     * 佣金比例
     */
    private double brokerageScale = 0.0d;

    /**
     * 额外奖励,一般是0.88
     */
    private double extraRate = 0.88d;

    private double ccqScale = 0.005;

    //街道经理成长奖励比例
    private double rebateConfUser = 0.6266;

    private ConfigBean configBean;

    private PriceCalculateHelper() {

    }

    /**
     * 计算佣金
     * 佣金=券后价 X 佣金比例 X 额外奖励 X 单数
     *
     * @param endPrice        券后价
     * @param monthToatalCcqs 月销量
     * @return 佣金
     */
    public double prize(double endPrice, double monthToatalCcqs) {
        // A missing config only asks ConfigViewModel to update; this call still computes with the
        // current rates. Example: brokerageScale 0.3, price 100, sales 2 and extraRate 0.88 give
        // 52.8.
        if (configBean == null) {
            ConfigViewModel.INSTANCE.updateConfig();
        }
        return brokerageScale * endPrice * monthToatalCcqs * extraRate;
    }

    /**
     * 两个数值相减，空值按0计算
     *
     * @return 第一个数值减去第二个数值
     */
    public static double vouchered(String endPrice, String monthToatalCcqs) {
        // Empty or null strings count as 0. Any other text must parse as a double, or parseDouble
        // throws NumberFormatException.
        return NumberExKt.sub(
                TextUtils.isEmpty(endPrice) ? 0.0 : Double.parseDouble(endPrice),
                TextUtils.isEmpty(monthToatalCcqs) ? 0.0 : Double.parseDouble(monthToatalCcqs)
        );
    }

    /**
     * 计算佣金
     * 佣金=券后价 X 比例 X 额外奖励
     *
     * @param endPrice 券后价
     * @return 佣金
     */
    public double prize2(double endPrice) {
        return endPrice * brokerageScale * extraRate;
    }

    /**
     * 按最高等级比例计算佣金
     * 佣金=最高等级比例 X 券后价 X 月销量 X 额外奖励
     *
     * @param endPrice        券后价
     * @param monthToatalCcqs 月销量
     * @return 佣金
     */
    public double maxPrize(double endPrice, double monthToatalCcqs) {
        return pulsLevelRation * endPrice * monthToatalCcqs * extraRate;

    }

    /**
     * CCQ计算公式：
     * 券后价*ccqScale
     *
     * @return CCQ
     */
    public double ccq(double endPrice) {
        // With the default ccqScale of 0.005, a price of 200 gives 1.0.
        return endPrice * ccqScale;
    }


    /**
     * 自购收益计算公式：
     * 自购收益=佣金+成长收益
     *
     * @param endPrice        券后价
     * @param monthToatalCcqs 销量
     * @param extraMoney      成长收益
     * @return 自购收益
     */
    public double selfEarn(double endPrice, double monthToatalCcqs, double extraMoney) {
        return brokerageScale * endPrice * monthToatalCcqs * extraRate + extraMoney;
    }

    /**
     * 领取 街道商品 收益
     *
     * @return 收益
     */
    public double selfEarnStreetProduct(double endPrice) {
        // Uses rebateConfUser instead of extraRate and takes no sales count: price 100, scale 0.3
        // and the default 0.6266 give 18.798.
        return endPrice * brokerageScale * rebateConfUser;

    }

    public void setConfig(@Nullable ConfigBean config) {
        this.configBean = config;
        // The list is expected to be non-empty and ordered by grade, because its last entry is
        // taken as the highest grade's rate for maxPrize.
        List<SysMemberGradeBean> sysMemberGradeBeans = configBean.getSysMemberGradeList();
        pulsLevelRation = sysMemberGradeBeans.get(
                sysMemberGradeBeans.size() - 1)
                .getBrokerageScaleDouble(); // 等级最高的数值
        if (UserManager.INSTANCE.isLogin()) {
            try {
                // Any break in the chain from user to grade throws and is swallowed, so userLevel
                // keeps its previous value, which starts at 3.
                userLevel = UserManager.INSTANCE.getUser()
                        .getUserBase()
                        .getUserGrade()
                        .getMemberGradeId();
            } catch (Exception e) {

            }
            // 这个不是3~6的，而是memberGradeId
            SysMemberGradeBean userLevelBean = null;
            try {
                // If the user's grade is missing, the earlier rates stay.
                userLevelBean = UserManager.INSTANCE.getUser().getUserBase().getUserGrade().getMemberGrade();
            } catch (Exception e) {

            }

            if (userLevelBean != null) {
                brokerageScale = userLevelBean.getBrokerageScaleDouble();
                ccqScale = userLevelBean.getCcqScaleDouble();
                extraRate = userLevelBean.getExtraRate();
            }
        } else {
            SysMemberGradeBean temp = null;
            // A logged-out user gets the grade with id 1. If several grades have that id, the last
            // one wins; if none does, the previous rates stay.
            for (SysMemberGradeBean sysMemberGradeBean : sysMemberGradeBeans) {
                if (sysMemberGradeBean.getId() == 1) {
                    temp = sysMemberGradeBean;
                }
            }
            //用户没有登录时，使用1级别
            if (temp != null) {
                brokerageScale = temp.getBrokerageScaleDouble();
                ccqScale = temp.getCcqScaleDouble();
                extraRate = temp.getExtraRate();
            }
        }

    }

    public void setUserLevelInfo(UserGradeBean userLevelBean) {
        if (userLevelBean == null) {
            // A null argument falls back to the grade bean held by the application object. Each
            // rate below changes only when its string is non-empty.
            userLevelBean = THZApplication.getInstance().getUserGradeBean();
        }

        if (!StringUtils.isEmpty(userLevelBean.getBrokerageScale())) {
            brokerageScale = Double.parseDouble(userLevelBean.getBrokerageScale());
        }

        if (!StringUtils.isEmpty(userLevelBean.getExtraRate())) {
            extraRate = Double.parseDouble(userLevelBean.getExtraRate());
        }

        if (!StringUtils.isEmpty(userLevelBean.getCcqScale())) {
            ccqScale = Double.parseDouble(userLevelBean.getCcqScale());
        }
    }

    /**
     * Reapplies the stored config so the rates follow the current login state and user grade.
     * Before any config has been set, it does nothing.
     */
    public void update() {
        if (configBean != null) {
            setConfig(configBean);
        }
    }

    public double getRebateConfUser() {
        return rebateConfUser;
    }

    public void setRebateConfUser(double rebateConfUser) {
        this.rebateConfUser = rebateConfUser;
    }

}
