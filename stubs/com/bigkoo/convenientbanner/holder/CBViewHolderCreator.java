/* Stand-in for the banner library's holder factory: ConvenientBanner asks it for a new Holder per page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
