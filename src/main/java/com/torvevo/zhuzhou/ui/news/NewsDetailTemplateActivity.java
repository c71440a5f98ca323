package com.torvevo.zhuzhou.ui.news;

/**
 * The article screen OpenHandler opens for NEWS items: the html template page of
 * NewsDetailActivity (same extras "cid", "countID", "is_special_content", same layout and
 * bridge), which xUtils injects through the superclass.
 */
public class NewsDetailTemplateActivity extends NewsDetailActivity {
}
