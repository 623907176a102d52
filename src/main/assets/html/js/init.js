$(function () {
    $('span.sound').click(function () {
        var local = typeof phat_am_1 !== 'undefined' && phat_am_1 !== '' && this === $('span.sound')[0];
        new Audio(local ? 'file://' + phat_am_1 : $(this).attr('data-src-mp3')).play();
    });
    $('span.info').click(function () {
        if (typeof Android !== 'undefined') Android.ShowInfoKyHieu($(this).attr('data-title'), $(this).attr('data-info'));
    });
    $('img').click(function () {
        if (typeof Android === 'undefined') return;
        if ($(this).hasClass('pic')) Android.ClickImg(this.src); else OK.CallImage(this.src);
    });
});
